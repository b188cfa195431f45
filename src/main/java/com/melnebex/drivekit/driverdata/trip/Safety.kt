package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Safety results of a trip; a score above 10 means the trip is not scored.
 */
data class Safety(
    val safetyScore: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int
) : Serializable
