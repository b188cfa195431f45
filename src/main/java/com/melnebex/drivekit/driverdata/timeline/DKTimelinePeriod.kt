/*
 * Maps the public timeline period choice onto the stored TimelinePeriod enum.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod

/**
 * Public version of Timeline period
 *
 */
enum class DKTimelinePeriod {
    WEEK, MONTH;

    /**
     * Because the when is exhaustive, a new constant will not compile until it is mapped here.
     */
    fun getTimelinePeriod(): TimelinePeriod {
        return when (this) {
            WEEK -> TimelinePeriod.WEEK
            MONTH -> TimelinePeriod.MONTH
        }
    }
}
