package com.melnebex.drivekit.challenge

import java.io.Serializable

/**
 * A challenge's detail for the user: the user's stats, the challenge's stats, the ranking and the
 * ids of the user's trips that count in it.
 */
data class ChallengeDetailResponse(
    val driverStats: ChallengeDriverStatsResponse,
    val challengeStats: ChallengeStatsResponse,
    val driverRanking: DriverRanking,
    val itinIds: List<String>
) : Serializable

data class ChallengeDriverStatsResponse(
    val rank: Int,
    val numberTrip: Int,
    val distance: Double,
    val duration: Double,
    val score: Double
) : Serializable

data class ChallengeStatsResponse(
    val numberDriver: Int,
    val numberTrip: Int,
    val distance: Double,
    val duration: Double,
    val score: Double,
    val minScore: Double,
    val maxScore: Double
) : Serializable
