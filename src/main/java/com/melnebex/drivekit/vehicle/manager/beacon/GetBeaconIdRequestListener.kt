/*
 * Resolves a beacon unique ID into full beacon details. The base listener is given
 * VehicleGetBeaconIdResponse as its class. onResponse builds a Beacon from that reply's UUID,
 * major, minor and unique ID, and errors map to a VehicleBeaconInfoStatus.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon

internal class GetBeaconIdRequestListener(private val listener: BeaconInfoListener):
    RequestListener<Any>(VehicleGetBeaconIdResponse::class.java) {

    override fun onResponse(response: Any) {
        // The cast throws ClassCastException if the response is not a VehicleGetBeaconIdResponse.
        val getBeaconIdResponse: VehicleGetBeaconIdResponse = response as VehicleGetBeaconIdResponse
        val status = VehicleBeaconInfoStatus.SUCCESS
        listener.onInfoResult(status, Beacon(getBeaconIdResponse.proximityUuid, getBeaconIdResponse.major, getBeaconIdResponse.minor, getBeaconIdResponse.uniqueId))
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get beacon from unique Id with status code : $httpStatusCode," +
                " errorType : $errorType and message : $message")
        val status = when(httpStatusCode){
            404 ->  VehicleBeaconInfoStatus.UNKNOWN_BEACON
            else -> VehicleBeaconInfoStatus.ERROR
        }
        // The callback always receives a Beacon, so callers must check the status before they use
        // it.
        listener.onInfoResult(status, Beacon(""))
    }
}
