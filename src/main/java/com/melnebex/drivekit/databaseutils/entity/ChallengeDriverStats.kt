/*
 * The driver's own figures in a challenge. numberTrip and distance are var, so they can be updated
 * in place.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ChallengeDriverStats(
        val rank: Int,
        var numberTrip: Int,
        var distance: Double,
        val duration: Double,
        val score: Double
) : Serializable
