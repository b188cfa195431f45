/*
 * Holds counts of nine kinds of maneuver on a trip, with the same fields as ManeuverDataRequest.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class ManeuverData(
    val nbStraightReverseDrivings: Int,
    val nbCurveReverseDrivings: Int,
    val nbTurns: Int,
    val nbHillStarts: Int,
    val nbRoundAbouts: Int,
    val nbEmergencyStops: Int,
    val nbAngledParkings: Int,
    val nbParallelParkings: Int,
    val nbBayParkings: Int
) : Serializable
