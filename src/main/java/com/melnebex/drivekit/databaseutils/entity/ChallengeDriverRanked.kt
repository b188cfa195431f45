/*
 * One row of a challenge leaderboard: pseudo, current and previous rank, score and distance, with
 * a nullable userId.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ChallengeDriverRanked(
        val pseudo: String,
        val rank: Int,
        val score: Double,
        val previousRank: Int,
        val distance: Double,
        val userId: String?
) : Serializable
