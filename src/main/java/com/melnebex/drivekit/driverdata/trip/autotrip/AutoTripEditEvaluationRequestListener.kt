/*
 * Handles the server's answer to an evaluation edit. On error it logs the failure and turns the
 * HTTP code into a status. On success it writes the evaluation and comment that were sent into the
 * stored trip, then reports SUCCESS. The response body is only cast, never read, so the local copy
 * is built from the request alone.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse

/**
 * Writes the evaluation edit into the stored trip once the server accepted it.
 */
internal class AutoTripEditEvaluationRequestListener(
    private val itinId: String,
    private val request: EvaluationDataRequest,
    private val listener: AutoTripEditEvaluationListener
) : RequestListener<Any>(OkResponse::class.java) {

    /**
     * A 404 gives TRIP_NOT_FOUND; any other code, for example 400 or 500, gives FAILED.
     */
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit trip $itinId evaluation with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        listener.onEditResult(if (httpStatusCode == 404) AutoTripEditStatus.TRIP_NOT_FOUND else AutoTripEditStatus.FAILED)
    }

    /**
     * SUCCESS is reported even when no local trip has this itinId, since the server already
     * accepted the edit.
     */
    override fun onResponse(response: Any?) {
        // Casts to the class given to RequestListener; a body of any other type would throw here
        // before the listener is called.
        response as OkResponse
        // executeOne yields null when no stored trip matches, and the let then skips the write.
        DbTripAccess.findTrip(itinId).executeOne()?.let {
            it.evaluationData = EvaluationData(request.evaluation, request.comment)
            // Saving writes the changed trip back, so later reads from the database see the new
            // evaluation.
            DbTripAccess.saveTrip(it)
        }
        listener.onEditResult(AutoTripEditStatus.SUCCESS)
    }
}
