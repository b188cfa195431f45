package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * Every count defaults to 0, so Room can build it with no arguments and set each column.
 */
data class ManualTripManeuverData(
        var nbStraightReverseDrivings: Int = 0,
        var nbCurveReverseDrivings: Int = 0,
        var nbTurns: Int = 0,
        var nbHillStarts: Int = 0,
        var nbRoundAbouts: Int = 0,
        var nbEmergencyStops: Int = 0,
        var nbAngledParkings: Int = 0,
        var nbParallelParkings: Int = 0,
        var nbBayParkings: Int = 0
) : Serializable
