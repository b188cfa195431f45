/*
 * Outcomes a badge query reports, from a full sync to cache-only data.
 */
package com.melnebex.drivekit.driverachievement

enum class BadgeSyncStatus {
    NO_ERROR,
    FAILED_TO_SYNC_BADGES_CACHE_ONLY,
    CACHE_DATA_ONLY
}
