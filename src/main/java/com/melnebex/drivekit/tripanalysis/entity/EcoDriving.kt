/*
 * Eco-driving results of a trip: overall and partial scores, their standard deviations, and the
 * energy class.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class EcoDriving(
    val score: Double,
    val scoreMain: Double,
    val scoreAccel: Double,
    val scoreDecel: Double,
    val stdDevAccel: Double,
    val stdDevMain: Double,
    val stdDevDecel: Double,
    val energyClass: Int
) : Serializable
