package com.melnebex.drivekit.driverachievement.ranking

internal enum class RankingPeriod {

    LEGACY, WEEKLY, MONTHLY, ALL_TIME;

    /**
     * WEEKLY and MONTHLY map to "WEEK" and "MONTH", not their enum names, so name() cannot stand
     * in for this value.
     */
    fun getValue(): String {
        return when (this) {
            LEGACY -> "LEGACY"
            WEEKLY -> "WEEK"
            MONTHLY -> "MONTH"
            ALL_TIME -> "ALL_TIME"
        }
    }
}
