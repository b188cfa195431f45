package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Body of a manual trip creation. Maneuver and evaluation data are optional.
 */
data class ManualTripDataRequest(
    val informationData: InformationDataRequest,
    val conditionData: ConditionDataRequest,
    val maneuverData: ManeuverDataRequest?,
    val evaluationData: EvaluationDataRequest?
) : Serializable
