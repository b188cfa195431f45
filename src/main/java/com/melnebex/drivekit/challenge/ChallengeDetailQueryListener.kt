package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.Trip

/**
 * Receives a challenge's detail, null when none is stored, and the stored trips of that challenge.
 */
interface ChallengeDetailQueryListener {
    fun onResponse(challengeDetailSyncStatus: ChallengeDetailSyncStatus, challengeDetail: ChallengeDetail?, trips: List<Trip>)
}
