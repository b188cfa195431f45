/*
 * Speeding totals of a trip: distance and duration, their speeding parts and a score. These can be
 * broken down per speed limit by SpeedLimitContextData, which holds the same figures.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContextData>?
) : Serializable

data class SpeedLimitContextData(
    val speedLimit: Int,
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double
) : Serializable
