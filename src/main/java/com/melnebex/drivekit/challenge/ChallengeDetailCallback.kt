package com.melnebex.drivekit.challenge

/**
 * Challenge Detail Callback that will be used to notify the result of your challenge synchronization.
 */
interface ChallengeDetailCallback {

    /**
     * Returns the synchronization status after an attempt to synchronize a challenge.
     */
    fun onSyncStatusChanged(challengeDetailSyncStatus: ChallengeDetailSyncStatus)
}
