/*
 * Handles the answer to fetching a vehicle's odometer state. Success clears the vehicle's cached
 * odometer and histories and stores the server's copy in their place. Failure leaves the cache as
 * it was. It then reports that only cached data is available, unless the vehicle is unknown.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.google.gson.reflect.TypeToken

internal class SyncOdometerRequestListener(private val vehicleId : String,
                                           private val listener: OdometerSyncListener) :
    RequestListener<Any>(
        object : TypeToken<VehicleOdometerResponse>() {}.type
    ) {

    override fun onResponse(response: Any) {
        response as VehicleOdometerResponse
        // Clearing must precede saving so the cache ends up holding exactly the response's summary
        // and histories; swapping the order would delete the fresh rows.
        DbVehicleAccess.deleteVehicleOdometer(vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
        DbVehicleAccess.saveOdometer(response.toOdometer(vehicleId))
        DbVehicleAccess.saveOdometerHistories(response.histories.toOdometerHistories(vehicleId))
        listener.onStatus(OdometerSyncStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to synchronize vehicle $vehicleId odometer data with status code : $httpStatusCode, errorType : $errorType and message : $message")
        // Only 404 is singled out; any other code, such as 401 or 500, gives
        // FAILED_TO_SYNC_CACHE_DATA_ONLY.
        val status: OdometerSyncStatus = if(httpStatusCode == 404) {
            OdometerSyncStatus.VEHICLE_NOT_FOUND
        } else {
            OdometerSyncStatus.FAILED_TO_SYNC_CACHE_DATA_ONLY
        }
        listener.onStatus(status)
    }
}
