/*
 * Holds one synced manual trip: its id plus its information, condition, maneuver and evaluation
 * parts.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

data class ManualTripSyncResponse(var tripId: String, var informationData: InformationDataResponse, var conditionData: ConditionDataResponse, var maneuverData: ManeuverDataResponse, var evaluationData: EvaluationDataResponse)
