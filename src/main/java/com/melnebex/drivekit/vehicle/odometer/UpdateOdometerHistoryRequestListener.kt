/*
 * Handles the answer to changing the distance of one odometer history entry. Success swaps the
 * vehicle's cached odometer and histories for the returned state. On failure the HTTP status
 * becomes an OdometerUpdateHistoryStatus, and for 422 the error body is read as well. historyId
 * appears only in the log.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.networking.utils.ErrorResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class UpdateOdometerHistoryRequestListener(private val vehicleId : String,
                                                    private val historyId: Int,
                                                    private val listener: OdometerUpdateHistoryListener) : RequestListener<Any>(
    object : TypeToken<VehicleOdometerResponse>() {}.type
) {
    override fun onResponse(response: Any) {
        response as VehicleOdometerResponse
        // The deletes run before the saves so the cache holds exactly what the response carries;
        // in the reverse order the new rows would be erased.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onStatus(OdometerUpdateHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to update vehicle:$vehicleId ,odometer history:$historyId with status code : $httpStatusCode, errorType : $errorType and message : $message")
        val status: OdometerUpdateHistoryStatus
        // Besides the 404 and 422 cases, any status, for example 500, gives FAILED.
        status = when (httpStatusCode) {
            404 -> OdometerUpdateHistoryStatus.VEHICLE_NOT_FOUND
            422 -> {
                // 422 is returned both for an unknown history and for a rejected distance; the error key tells them apart
                val errorResponse = Gson().fromJson(message, ErrorResponse::class.java)
                // message is parsed as an ErrorResponse JSON body. Only this exact key gives
                // HISTORY_NOT_FOUND; any other key, or a missing one, gives BAD_DISTANCE.
                if (errorResponse.errorKey == "odometer_history_not_found") {
                    OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND
                } else {
                    OdometerUpdateHistoryStatus.BAD_DISTANCE
                }
            }
            else -> OdometerUpdateHistoryStatus.FAILED
        }
        listener.onStatus(status)
    }
}
