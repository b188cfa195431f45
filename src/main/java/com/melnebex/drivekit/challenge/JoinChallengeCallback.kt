package com.melnebex.drivekit.challenge

/**
 * Join Challenge Callback that will be used to notify the result of a join request.
 */
interface JoinChallengeCallback {
    fun onSyncStatusChanged(joinChallengeSyncStatus: JoinChallengeSyncStatus)
}
