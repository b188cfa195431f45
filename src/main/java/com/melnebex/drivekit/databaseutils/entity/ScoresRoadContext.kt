/*
 * Immutable serializable value pairing a RoadContext with Double distance, duration, efficiency
 * score and safety score.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ScoresRoadContext(val roadContext: RoadContext,
                             val distance: Double,
                             val duration: Double,
                             val efficiencyScore: Double,
                             val safetyScore: Double) : Serializable
