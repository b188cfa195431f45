/*
 * The two spans a Timeline can cover: week or month.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

enum class TimelinePeriod: Serializable {
    WEEK, MONTH
}
