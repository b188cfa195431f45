package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.Challenge

/**
 * Receives the challenge list with the status of the synchronization.
 */
interface ChallengesQueryListener {
    fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>)
}
