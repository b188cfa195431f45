package com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel

import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

/** The periods the ranking screen offers; NONE shows the weekly ranking with no choice. */
sealed class RankingSelectorType {
    class PERIOD(val periods: List<RankingPeriod>) : RankingSelectorType()
    object NONE : RankingSelectorType()

    fun selectablePeriods(): List<RankingPeriod> = when (this) {
        is PERIOD -> periods.ifEmpty { listOf(RankingPeriod.WEEKLY) }
        NONE -> listOf(RankingPeriod.WEEKLY)
    }
}
