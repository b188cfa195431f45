/*
 * Handles the server reply to a manual trip evaluation edit. On success, it copies the evaluation
 * and comment that were sent into the locally stored trip and saves it. On error, it logs the
 * failure and maps the HTTP status to a ManualTripEditStatus. Each reply path ends with one call
 * to the caller's ManualTripEditCallback.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripEvaluationEditListener(private val tripId: String,
                                                private val evaluationDataRequest: EvaluationDataRequest,
                                                private val listener: ManualTripEditCallback
) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId evaluation with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        // A 404 maps to TRIP_NOT_FOUND, and any other code, such as 500, maps to FAILED.
        listener.onEditFinished(if (httpStatusCode == 404) ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }

    override fun onResponse(response: Any?) {
        response as OkResponse
        // If the trip is not in the local database, nothing is saved, yet SUCCESS is still
        // reported below.
        DbTripAccess.findManualTrip(tripId).executeOne()?.also {
            it.evaluationData = ManualTripEvaluationData(evaluationDataRequest.evaluation, evaluationDataRequest.comment)
            DbTripAccess.saveManualTrip(it)
        }
        listener.onEditFinished(ManualTripEditStatus.SUCCESS)
    }
}
