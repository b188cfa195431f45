/*
 * Handles the server's answer to adding an odometer reading. The response is typed as
 * VehicleOdometerResponse, mapped, and written as the vehicle's odometer summary and histories.
 * HTTP failures become an OdometerAddHistoryStatus and leave the cache untouched.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.google.gson.reflect.TypeToken

internal class AddOdometerHistoryRequestListener(private val vehicleId : String, private val listener: OdometerAddHistoryListener) :
    RequestListener<Any>(
        object : TypeToken<VehicleOdometerResponse>() {}.type
    ) {

    override fun onResponse(response: Any) {
        // Smart-casts response for the lines below; any other runtime type throws
        // ClassCastException before anything is saved.
        response as VehicleOdometerResponse
        // Unlike the sync, update and delete listeners, this one deletes no cached rows first; the
        // summary and histories are saved exactly as received.
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onStatus(OdometerAddHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to add odometer history to vehicle $vehicleId with status code : $httpStatusCode, errorType : $errorType and message : $message")
        val status: OdometerAddHistoryStatus
        // For example, a 422 gives BAD_DISTANCE, a 404 gives VEHICLE_NOT_FOUND, and a 500 falls
        // through to FAILED.
        status = when (httpStatusCode) {
            404 -> OdometerAddHistoryStatus.VEHICLE_NOT_FOUND
            422 -> OdometerAddHistoryStatus.BAD_DISTANCE
            else -> OdometerAddHistoryStatus.FAILED
        }
        listener.onStatus(status)
    }
}
