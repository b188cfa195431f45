/*
 * Outcomes of a join request; ChallengeParticipationFragment treats ALREADY_JOINED like
 * JOIN_SUCCESS.
 */
package com.melnebex.drivekit.challenge

enum class JoinChallengeSyncStatus {
    JOIN_SUCCESS,
    CHALLENGE_NOT_FOUND,
    ALREADY_JOINED,
    FAILED_TO_JOIN
}
