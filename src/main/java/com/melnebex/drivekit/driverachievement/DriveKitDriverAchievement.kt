/*
 * Gives callers badges, rankings and streaks, either from the local achievement database or after
 * a server sync. With CACHE, the caller's listener is answered at once from DbAchievementAccess.
 * With DEFAULT, a request listener is registered with NetworkingTaskManager under a sync id, and
 * then a GET request is queued under that same id. When that request finishes, the request
 * listener reports to a private sync callback. The callback unregisters the id and answers the
 * caller with data read back from the database. Its status tells whether the sync succeeded or
 * only cached data is shown.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.badge.BadgeHolder
import com.melnebex.drivekit.driverachievement.badge.BadgeRequestListener
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ranking.RankingRequestListener
import com.melnebex.drivekit.driverachievement.ranking.RankingUtils
import com.melnebex.drivekit.driverachievement.streak.StreakRequestListener
import com.melnebex.drivekit.driverachievement.streak.StreakUtils

object DriveKitDriverAchievement {

    /**
     * These ids are fixed, so every badge call shares one id and every streak call shares another.
     * Each callback unregisters its listener by the same constant.
     */
    private const val BADGE_SYNC_ID = "drive-kit-badge-sync-id"
    private const val STREAK_SYNC_ID = "drive-kit-streak-sync-id"

    @JvmOverloads
    fun getBadges(listener: BadgesQueryListener,
                  synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // The chain runs from BadgeRequestListener to BadgeSyncCallback to the caller's
                // listener. The callback is what turns the sync result into a response.
                val badgeSyncListener =
                    BadgeRequestListener(BadgeSyncCallback(listener))
                // The listener is registered before addRequest, so it is already in place under
                // BADGE_SYNC_ID when the request completes.
                NetworkingTaskManager.registerRequestListener(
                    BADGE_SYNC_ID,
                    badgeSyncListener
                )
                BadgeHolder()
                // The request carries the sync id and the map entry dkbadgeversion set to 2.
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    DriverAchievementUrls.getBadgesUrl(),
                    BADGE_SYNC_ID,
                    null,
                    hashMapOf("dkbadgeversion" to "2"),
                    null,
                    true
                )
            }
            SynchronizationType.CACHE -> {
                // No sync runs here, so the reply is stored badges with a new-badge count of 0,
                // delivered synchronously.
                listener.onResponse(
                    BadgeSyncStatus.CACHE_DATA_ONLY,
                    DbAchievementAccess.findAllBadges(),
                    0
                )
            }
        }
    }

    @JvmOverloads
    fun getRanking(rankingType: RankingType,
                   listener: RankingQueryListener,
                   groupName: String? = null,
                   rankingDepth: Int = 5,
                   rankingPeriod: RankingPeriod = RankingPeriod.WEEKLY,
                   synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        // A null group becomes "All", and that same value goes into the sync id, the request and
        // the cache lookup, so all three refer to the same ranking.
        val finalGroupName = groupName ?: "All"
        // For group "All", the id is "drivekit-ranking-<type value>-<period
        // value>-All-sync-identifier". Each type, period and group combination therefore gets its
        // own listener slot.
        val syncId = DriverAchievementUrls.buildRankingSyncId(
            rankingType.value, rankingPeriod.value,
            finalGroupName
        )
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                val rankingSyncListener =
                    RankingRequestListener(
                        rankingType,
                        rankingPeriod,
                        finalGroupName,
                        RankingSyncCallback(
                            rankingType,
                            rankingPeriod,
                            finalGroupName,
                            listener
                        )
                    )
                NetworkingTaskManager.registerRequestListener(
                    syncId,
                    rankingSyncListener
                )
                RankingUtils()
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    DriverAchievementUrls.getRankingUrl(),
                    syncId,
                    null,
                    hashMapOf(
                        "rankingDepth" to rankingDepth.toString(),
                        "rankingType" to rankingType.value,
                        "rankingPeriod" to rankingPeriod.value,
                        "groupName" to finalGroupName
                    ),
                    null,
                    true
                )
            }
            SynchronizationType.CACHE -> {
                val ranking = DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(
                    rankingType, rankingPeriod.value,
                    finalGroupName
                )
                // If no ranking is stored for this type, period and group, the listener is never
                // called.
                ranking?.let {
                    listener.onResponse(RankingSyncStatus.CACHE_DATA_ONLY, ranking)
                }
            }
        }
    }

    @JvmOverloads
    fun getStreaks(listener: StreaksQueryListener,
                   synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                val streakSyncListener =
                    StreakRequestListener(StreakSyncCallback(listener))
                NetworkingTaskManager.registerRequestListener(
                    STREAK_SYNC_ID,
                    streakSyncListener
                )
                StreakUtils()
                // Queued under STREAK_SYNC_ID with the map entry version set to 1, after the
                // streak listener has been registered.
                NetworkingTaskManager.addRequest(
                    Method.GET, DriverAchievementUrls.getStreaksUrl(),
                    STREAK_SYNC_ID, null, hashMapOf("version" to "1"), null, true
                )
            }
            SynchronizationType.CACHE -> {
                // Answers synchronously with the stored streaks, without a network call.
                listener.onResponse(
                    StreakSyncStatus.CACHE_DATA_ONLY,
                    DbAchievementAccess.findAllStreaks()
                )
            }
        }
    }

    fun reset() = DbAchievementAccess.reset()

    /**
     * It unregisters first and then always answers with every stored badge. A failed sync changes
     * only the status, to cache only.
     */
    private class BadgeSyncCallback(private val listener: BadgesQueryListener) : BadgeSyncListener {
        override fun onSyncFinished(success: Boolean, newAcquiredBadgesCount: Int) {
            NetworkingTaskManager.unregisterRequestListener(
                BADGE_SYNC_ID
            )
            listener.onResponse(
                if (success) BadgeSyncStatus.NO_ERROR else BadgeSyncStatus.FAILED_TO_SYNC_BADGES_CACHE_ONLY,
                DbAchievementAccess.findAllBadges(),
                newAcquiredBadgesCount
            )
        }
    }

    /**
     * It keeps the type, period and group so it can rebuild the exact sync id used at registration
     * and look up the matching stored ranking.
     */
    private class RankingSyncCallback(private val type: RankingType,
                                      private val period: RankingPeriod,
                                      private val groupName: String,
                                      private val listener: RankingQueryListener) : RankingSyncListener {
        override fun onSyncFinished(success: Boolean) {
            NetworkingTaskManager.unregisterRequestListener(
                DriverAchievementUrls.buildRankingSyncId(
                    type.value,
                    period.value,
                    groupName
                )
            )
            // In both branches the caller hears nothing if the database has no ranking for this
            // type, period and group.
            if (success) {
                DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(
                    type,
                    period.value,
                    groupName
                )?.let {
                    listener.onResponse(
                        if (it.userPosition == 0) RankingSyncStatus.USER_NOT_RANKED else RankingSyncStatus.NO_ERROR,
                        it
                    )
                }
            } else {
                DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(
                    type, period.value,
                    groupName
                )?.let {
                    listener.onResponse(RankingSyncStatus.FAILED_TO_SYNC_RANKING_CACHE_ONLY, it)
                }
            }
        }
    }

    private class StreakSyncCallback(private val listener: StreaksQueryListener) : StreakSyncListener {
        /**
         * Like the badge callback, it unregisters STREAK_SYNC_ID and then answers with all stored
         * streaks, success or not.
         */
        override fun onSyncFinished(success: Boolean) {
            NetworkingTaskManager.unregisterRequestListener(
                STREAK_SYNC_ID
            )
            listener.onResponse(
                if (success) StreakSyncStatus.NO_ERROR else StreakSyncStatus.FAILED_TO_SYNC_STREAKS_CACHE_ONLY,
                DbAchievementAccess.findAllStreaks()
            )
        }
    }
}
