/*
 * Outcomes of syncing the challenge list, from full success to cache-only results.
 */
package com.melnebex.drivekit.challenge

enum class ChallengesSyncStatus {
    SUCCESS,
    FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY,
    SYNC_ALREADY_IN_PROGRESS,
    CACHE_DATA_ONLY
}
