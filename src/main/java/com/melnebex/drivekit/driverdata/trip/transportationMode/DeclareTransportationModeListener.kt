/*
 * Turns the networking callbacks for a transportation mode declaration into one
 * TransportationModeListener status. An error response is logged with its status code, error type
 * and message and reported as FAILED_TO_UPDATE_STATUS, while a successful response is reported as
 * NO_ERROR.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

class DeclareTransportationModeListener(private val listener : TransportationModeListener): RequestListener<Any>(TransportationModeResponse::class.java) {
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to declare transportation mode with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onTransportationModeUpdate(TransportationModeUpdateStatus.FAILED_TO_UPDATE_STATUS)
    }

    override fun onResponse(response: Any) {
        // The cast throws if the parsed body is not a TransportationModeResponse. No other part of
        // the body is read.
        response as TransportationModeResponse
        listener.onTransportationModeUpdate(TransportationModeUpdateStatus.NO_ERROR)
    }
}
