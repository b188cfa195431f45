package com.melnebex.drivekit.challenge

/**
 * Told after each synchronization of the challenge list, whether it succeeded or not.
 */
interface DriveKitChallengeListener {
    fun challengesUpdated()
}
