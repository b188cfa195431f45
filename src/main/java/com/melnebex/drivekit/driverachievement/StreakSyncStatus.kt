/*
 * Streak sync outcomes, from a full sync to cached data only.
 */
package com.melnebex.drivekit.driverachievement

enum class StreakSyncStatus {
    NO_ERROR,
    FAILED_TO_SYNC_STREAKS_CACHE_ONLY,
    CACHE_DATA_ONLY
}
