/*
 * One speeding event: its time, its position and an integer type.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SpeedingEvents(
    val time: Double,
    val longitude: Double,
    val latitude: Double,
    val type: Int
) : Serializable
