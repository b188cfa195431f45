package com.melnebex.drivekit.challenge

/**
 * Challenges Callback that will be used to notify if your challenges synchronization was successful or not.
 */
interface ChallengesCallback {
    /**
     * Returns a boolean set to true if your challenges synchronization was successful, false otherwise.
     */
    fun onChallengesSynced(success: Boolean)
}
