/*
 * Turns the result of a trip deletion request into a boolean for a TripDeleteResultListener: an
 * error is logged and reported as false, and a TripDeleteResponse as true.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripDeleteRequestListener(private val listener: TripDeleteResultListener)
            : RequestListener<Any>((TripDeleteResponse::class.java)){

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to delete trip with status code : $httpStatusCode, " +
                    "errorType : $errorType and message : $message"
        )
        listener.onDeleteResult(false)
    }

    /**
     * Any response that is not a TripDeleteResponse, including null, throws at the cast instead of
     * reporting a result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        (response as TripDeleteResponse)
        listener.onDeleteResult(true)
    }
}
