package com.melnebex.drivekit.challenge

/**
 * Receives the result of a request to join a challenge.
 */
interface JoinChallengeQueryListener {
    fun onResponse(joinChallengeSyncStatus: JoinChallengeSyncStatus)
}
