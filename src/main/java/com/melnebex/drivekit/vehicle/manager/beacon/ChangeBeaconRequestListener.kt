/*
 * Reports the outcome of a beacon change request through BeaconStatusCallback. Unlike adding a
 * beacon, success writes nothing to the database, so no local vehicle record is updated here.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class ChangeBeaconRequestListener(private val listener: BeaconStatusCallback):
    RequestListener<Any>(Any::class.java) {

    override fun onResponse(response: Any) {
        listener.onStatusResult(VehicleBeaconStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to change beacon with status code : $httpStatusCode," +
                " errorType : $errorType and message : $message")
        // Uses the same mapping as adding a beacon: 404 is UNKNOWN_VEHICLE, 409 is
        // UNAVAILABLE_BEACON, and anything else is ERROR.
        val status = when(httpStatusCode){
            404 ->  VehicleBeaconStatus.UNKNOWN_VEHICLE
            409 ->  VehicleBeaconStatus.UNAVAILABLE_BEACON
            else -> VehicleBeaconStatus.ERROR
        }
        listener.onStatusResult(status)
    }
}
