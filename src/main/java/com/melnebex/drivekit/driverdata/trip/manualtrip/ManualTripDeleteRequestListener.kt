/*
 * Handles the server's answer to deleting a manual trip. Success removes the trip with the held id
 * from local storage and then reports SUCCESS; errors are logged and mapped to a status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripDeleteRequestListener(private val tripId: String, private val listener: ManualTripDeleteListener) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to delete manual trip $tripId with status code : $httpStatusCode, errorType : $errorType and message : $message")

        // Only 404 maps to TRIP_NOT_FOUND; every other error code becomes FAILED.
        val status = if (httpStatusCode == 404) {
            ManualTripDeleteStatus.TRIP_NOT_FOUND
        } else {
            ManualTripDeleteStatus.FAILED
        }
        listener.onDeleteResult(status)
    }

    override fun onResponse(o: Any?) {
        o as OkResponse
        // Local removal happens only after the server confirms, so a failed request leaves the
        // stored trip in place.
        DbTripAccess.deleteManualTrip(tripId)
        listener.onDeleteResult(ManualTripDeleteStatus.SUCCESS)
    }

}
