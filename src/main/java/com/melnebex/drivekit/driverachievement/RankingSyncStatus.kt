/*
 * Ranking sync outcomes, including a user who holds no rank.
 */
package com.melnebex.drivekit.driverachievement

enum class RankingSyncStatus {
    NO_ERROR,
    USER_NOT_RANKED,
    FAILED_TO_SYNC_RANKING_CACHE_ONLY,
    CACHE_DATA_ONLY
}
