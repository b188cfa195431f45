package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Eco-driving results of a trip; a score above 10 means the trip is not scored.
 */
data class EcoDriving(
    val score: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double,
    val stdDevAccel: Double,
    val stdDevMain: Double,
    val stdDevDecel: Double,
    val energyClass: Int
) : Serializable
