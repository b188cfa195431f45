/*
 * Handles the server's answer to editing a manual trip's conditions. On success it copies the sent
 * condition values into the stored trip and reports SUCCESS. On error it logs the failure and maps
 * the HTTP status to an edit status. The request body and trip id are kept so the local copy
 * matches what the server accepted.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripConditionEditRequestListener(private val tripId: String,
                                                      private val conditionDataRequest: ConditionDataRequest,
                                                      private val listener: ManualTripEditListener)
    : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId condition with status code : $httpStatusCode, errorType : $errorType and message : $message")

        // A 404 means the server has no such trip; every other error code is reported as FAILED.
        val status = if (httpStatusCode == 404) {
            ManualTripEditStatus.TRIP_NOT_FOUND
        } else {
            ManualTripEditStatus.FAILED
        }

        listener.onEditResult(status)

    }

    override fun onResponse(o: Any?) {

        o as OkResponse
        // If no local manual trip has this id, nothing is saved, but the listener below still
        // receives SUCCESS because the server accepted the change.
        DbTripAccess.findManualTrip(tripId).executeOne()?.let {
            // Missing day-time and week-day flags become false; for example, a request with
            // dayTimeTrip null stores false.
            it.conditionData = ConditionData(
                    (conditionDataRequest.dayTimeTrip
                            ?: false),
                    (conditionDataRequest.weekDay
                            ?: false),
                    Weather.getEnum(conditionDataRequest.weather),
                    Context.getEnum(conditionDataRequest.context))
            DbTripAccess.saveManualTrip(it)
        }
        listener.onEditResult(ManualTripEditStatus.SUCCESS)

    }

}
