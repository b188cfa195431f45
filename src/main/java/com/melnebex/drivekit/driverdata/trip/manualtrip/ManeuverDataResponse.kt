/*
 * Holds the per-maneuver counts of one manual trip as received in a response; serializable so it
 * can be passed whole.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

data class ManeuverDataResponse(val nbStraightReverseDrivings: Int, val nbCurveReverseDrivings: Int, val nbTurns: Int, val nbHillStarts: Int, val nbRoundAbouts: Int, val nbEmergencyStops: Int, val nbAngledParkings: Int, val nbParallelParkings: Int, val nbBayParkings: Int): Serializable
