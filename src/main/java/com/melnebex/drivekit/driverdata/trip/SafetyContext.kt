package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Safety results of one driving context
 */
data class SafetyContext(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int,
    val safetyScore: Double
) : Serializable
