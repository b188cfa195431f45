/*
 * Builds the achievement endpoint URLs from DriveKit.config.baseUrl and makes the per-ranking sync
 * ids that register and unregister ranking listeners.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKit

internal object DriverAchievementUrls {

    /**
     * These values are computed once, when the object is first used, so a later change to baseUrl
     * is not reflected in them.
     */
    private val streaksUrl: String = DriveKit.config.baseUrl + "/v2/drivekit/driver/games/streaks"
    private val badgesUrl: String = DriveKit.config.baseUrl + "/v2/drivekit/driver/achievements/badges"
    private val rankingUrl: String = DriveKit.config.baseUrl + "/v2/drivekit/driver/ranking"

    fun getStreaksUrl(): String {
        return streaksUrl
    }

    fun buildRankingSyncId(
        rankingType: String, rankingPeriod: String,
        groupName: String
    ): String {
        return "drivekit-ranking-$rankingType-$rankingPeriod-$groupName-sync-identifier"
    }

    fun getBadgesUrl(): String {
        return badgesUrl
    }

    fun getRankingUrl(): String {
        return rankingUrl
    }

}
