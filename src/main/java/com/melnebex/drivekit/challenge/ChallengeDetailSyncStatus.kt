/*
 * Outcomes of loading one challenge's detail, including not found and cache-only results.
 */
package com.melnebex.drivekit.challenge

enum class ChallengeDetailSyncStatus {
    SUCCESS,
    CHALLENGE_NOT_FOUND,
    FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY,
    SYNC_ALREADY_IN_PROGRESS,
    CACHE_DATA_ONLY
}
