/*
 * Aggregate figures over all participants of a challenge, including the minimum and maximum
 * scores.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ChallengeStats(
        val numberDriver: Int,
        val numberTrip: Int,
        val distance: Double,
        val duration: Double,
        val score: Double,
        val minScore: Double,
        val maxScore: Double
) : Serializable
