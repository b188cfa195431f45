package com.melnebex.drivekit.databaseutils.entity

/**
 * Stored and sent by name.
 */
enum class ChallengeStatus {
    PENDING,
    SCHEDULED,
    ARCHIVED
}
