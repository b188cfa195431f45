/*
 * Handles the server's answer to deleting one odometer history entry. On success it replaces the
 * vehicle's whole cached odometer and history list with the returned state. Failures map the HTTP
 * status to an OdometerDeleteHistoryStatus. historyId is used only in the log line.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.google.gson.reflect.TypeToken

internal class DeleteOdometerHistoryRequestListener(private val vehicleId : String,
                                                    private val historyId: Int,
                                                    private val listener: OdometerDeleteHistoryListener) : RequestListener<Any>(
    object : TypeToken<VehicleOdometerResponse>() {}.type
) {
    override fun onResponse(response: Any) {
        response as VehicleOdometerResponse
        // Both deletes must run before the saves. The cache then holds only what the response
        // carries, which drops the deleted entry. In the reverse order the fresh rows would be
        // erased.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onStatus(OdometerDeleteHistoryStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to delete vehicle $vehicleId odometer history:$historyId with status code : $httpStatusCode, errorType : $errorType and message : $message")
        val status: OdometerDeleteHistoryStatus
        // For example, a 403 yields LAST_ODOMETER_ERROR and a 400 falls through to FAILED.
        status = when (httpStatusCode) {
            404 -> OdometerDeleteHistoryStatus.VEHICLE_NOT_FOUND
            422 -> OdometerDeleteHistoryStatus.HISTORY_NOT_FOUND
            403 -> OdometerDeleteHistoryStatus.LAST_ODOMETER_ERROR
            else -> OdometerDeleteHistoryStatus.FAILED
        }
        listener.onStatus(status)
    }
}
