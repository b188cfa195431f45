/*
 * Names the ranking periods and gives each the string that is sent and stored for it.
 */
package com.melnebex.drivekit.driverachievement.ranking

enum class RankingPeriod {

    LEGACY, WEEKLY, MONTHLY, ALL_TIME;

    /**
     * WEEKLY and MONTHLY map to "WEEK" and "MONTH" rather than to their own names.
     */
    val value: String get() {
        return when (this) {
            LEGACY -> "LEGACY"
            WEEKLY -> "WEEK"
            MONTHLY -> "MONTH"
            ALL_TIME -> "ALL_TIME"
        }
    }
}
