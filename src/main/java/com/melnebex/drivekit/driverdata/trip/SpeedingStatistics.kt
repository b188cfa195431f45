/*
 * Holds speeding figures for a whole trip, then again for each speed limit. Each gives the
 * distance and duration driven, the part spent speeding, and a score.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContext>
) : Serializable {

    data class SpeedLimitContext(
        val speedLimit: Int,
        val distance: Int,
        val duration: Int,
        val speedingDistance: Int,
        val speedingDuration: Int,
        val score: Double
    ) : Serializable
}
