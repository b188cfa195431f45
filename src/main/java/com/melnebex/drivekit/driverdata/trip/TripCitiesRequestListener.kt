/*
 * Reports a trip cities or address update to a TripCitiesListener as a boolean: an error response
 * is logged and passed on as false, and a TripCitiesRequestResponse as true, followed by an info
 * log.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripCitiesRequestListener(
    private val listener: TripCitiesListener
    ) : RequestListener<Any>(TripCitiesRequestResponse::class.java){

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to update cities or address with status code : $httpStatusCode, " +
                    "errorType : $errorType and message : $message"
        )
        listener.onCitiesUpdated(false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        // A null or differently typed response throws here, so neither the callback nor the
        // success log runs.
        response as TripCitiesRequestResponse
        listener.onCitiesUpdated(true)
        DriveKitLog.i("DriveKit Driver Data", "Trip cities updated successfully")
    }
}
