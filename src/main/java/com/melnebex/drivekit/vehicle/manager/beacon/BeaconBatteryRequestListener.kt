/*
 * Turns the reply to a beacon battery level update into a VehicleBeaconBatteryStatus for the
 * caller. The response body is ignored and nothing is stored locally.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class BeaconBatteryRequestListener(private val listener: BeaconBatteryListener): RequestListener<Any>(Any::class.java) {

    override fun onResponse(response: Any) {
        listener.onBatteryResult(VehicleBeaconBatteryStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to update beacon battery level with status code : $httpStatusCode," +
                " errorType : $errorType and message : $message")
        // 403 maps to INVALID_BEACON and 404 to UNKNOWN_BEACON. Every other code, 500 for example,
        // maps to ERROR.
        val status = when(httpStatusCode){
            403 -> VehicleBeaconBatteryStatus.INVALID_BEACON
            404 ->  VehicleBeaconBatteryStatus.UNKNOWN_BEACON
            else -> VehicleBeaconBatteryStatus.ERROR
        }
        listener.onBatteryResult(status)
    }
}
