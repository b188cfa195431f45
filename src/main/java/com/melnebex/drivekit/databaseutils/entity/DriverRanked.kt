/*
 * One driver's entry in a Ranking: userId, optional pseudo, rank, score and distance.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class DriverRanked(
        val userId: String,
        val pseudo: String?,
        val rank: Int,
        val score: Double,
        val distance: Double
) : Serializable
