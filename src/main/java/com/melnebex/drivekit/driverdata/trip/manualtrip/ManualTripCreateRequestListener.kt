/*
 * Handles the server's answer to creating a manual trip. On success it builds a local ManualTrip
 * from the request it was given and the id the server returned, saves it, and reports SUCCESS with
 * that id. On error it logs the failure and reports a status with a null id. The local record is
 * therefore written only after the server has assigned an id.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.google.gson.reflect.TypeToken

internal class ManualTripCreateRequestListener(private val dataRequest: ManualTripDataRequest, private val listener: ManualTripCreateListener)
    : RequestListener<Any>(object : TypeToken<ManualTripCreateResponse>() {}.type) {


    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e("DriveKit Driver Data", "Failed to create manual trip with status code : $httpStatusCode, errorType : $errorType and message : $message")

        // 422 means the server rejected the submitted content; any other error code gives FAILED.
        val status = if (httpStatusCode == 422){
            ManualTripsCreateStatus.INVALID_DATA
        }else{
            ManualTripsCreateStatus.FAILED
        }
        listener.onCreateResult(status, null)

    }

    override fun onResponse(o: Any?) {

        // The cast throws if the body was parsed as another type; the expected type is the one
        // given to the super constructor.
        val response = o as ManualTripCreateResponse
        val manualTripId = response.manualTripId

        // Null coordinates are stored as 0.0, so a trip sent without a departure latitude keeps
        // 0.0 locally.
        val informationData = InformationData(dataRequest.informationData.departureCity,
                dataRequest.informationData.arrivalCity,
                dataRequest.informationData.departureAddress,
                dataRequest.informationData.arrivalAddress,
                dataRequest.informationData.departureLatitude
                        ?: 0.0,
                dataRequest.informationData.departureLongitude
                        ?: 0.0,
                dataRequest.informationData.arrivalLatitude
                        ?: 0.0,
                dataRequest.informationData.arrivalLongitude
                        ?: 0.0,
                dataRequest.informationData.startDate,
                dataRequest.informationData.duration,
                dataRequest.informationData.distance)

        // Null day-time and week-day flags are stored as false.
        val conditionData = ConditionData(
                dataRequest.conditionData.dayTimeTrip ?: false,
                dataRequest.conditionData.weekDay ?: false,
                Weather.getEnum(dataRequest.conditionData.weather),
                Context.getEnum(dataRequest.conditionData.context))

        // If the request has no maneuver data, the trip gets a ManualTripManeuverData built by its
        // no-argument constructor.
        val maneuverData = dataRequest.maneuverData?.let {
            ManualTripManeuverData(it.nbStraightReverseDrivings,
                    it.nbCurveReverseDrivings,
                    it.nbTurns,
                    it.nbHillStarts,
                    it.nbRoundAbouts,
                    it.nbEmergencyStops,
                    it.nbAngledParkings,
                    it.nbParallelParkings,
                    it.nbBayParkings)
        } ?: ManualTripManeuverData()

        // Evaluation data follows the same rule: if it is absent from the request, a default-built
        // ManualTripEvaluationData is used.
        val evaluationData = dataRequest.evaluationData?.let { ManualTripEvaluationData(it.evaluation, it.comment) }
                ?: ManualTripEvaluationData()


        val trip = ManualTrip(manualTripId, informationData, conditionData, maneuverData, evaluationData)
        // Saving happens before the listener call, so a caller that reads the database on SUCCESS
        // finds the new trip.
        DbTripAccess.saveManualTrip(trip)

        listener.onCreateResult(ManualTripsCreateStatus.SUCCESS, response.manualTripId)
    }

}
