/*
 * Holds the settings the achievement screens read: which streak themes, ranking types and ranking
 * periods to show. The themes and types start as every enum value, and the periods start as
 * weekly, monthly and all-time. Each setting changes only through its configure method.
 * RankingFragment reads the settings when its view is created, so a change applies to screens
 * built after it.
 */
package com.melnebex.drivekit.driverachievement.ui

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType

/** Entry point and settings of the achievement screens (badges, streaks, rankings). */
object DriverAchievementUI {

    const val TAG = "DriveKit Achievement UI"

    var streakThemes: List<StreakTheme> = StreakTheme.values().toList()
        private set
    var rankingTypes: List<RankingType> = RankingType.values().toList()
        private set
    var rankingSelectorType: RankingSelectorType =
        RankingSelectorType.PERIOD(listOf(RankingPeriod.WEEKLY, RankingPeriod.MONTHLY, RankingPeriod.ALL_TIME))
        private set

    fun initialize() {
        DriveKitLog.i(TAG, "Driver achievement UI initialized")
    }

    /**
     * Unlike configureRankingTypes, this stores an empty list as given.
     */
    fun configureStreakThemes(streakThemes: List<StreakTheme>) {
        this.streakThemes = streakThemes
    }

    /** An empty list keeps the ranking types as they were. */
    fun configureRankingTypes(rankingTypes: List<RankingType>) {
        // distinct drops repeats, e.g. [A, B, A] becomes [A, B], so each type appears once in the
        // ranking spinner.
        if (rankingTypes.isNotEmpty()) this.rankingTypes = rankingTypes.distinct()
    }

    fun configureRankingSelector(rankingSelectorType: RankingSelectorType) {
        this.rankingSelectorType = rankingSelectorType
    }
}
