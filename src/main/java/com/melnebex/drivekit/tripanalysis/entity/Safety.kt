/*
 * Safety result: the score and counts of adh, accel and decel events, both plain and critical.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Safety(
    val safetyScore: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int
) : Serializable
