/*
 * Finishes a vehicle deletion. Once the server confirms, the local vehicle and its odometer data
 * are removed and the callback gets SUCCESS. On failure it logs and reports ERROR, leaving the
 * local data in place.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class VehicleDeleteListener(
    private val vehicle: Vehicle,
    private val listener: DeleteVehicleListener
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to delete vehicle with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        listener.notifyStatus(VehicleManagerStatus.ERROR)
    }

    override fun onResponse(response: Any) {
        // vehicleId is read from the in-memory object after deleteVehicle, and the odometer rows
        // for that id are cleared along with the vehicle.
        DbVehicleAccess.deleteVehicle(vehicle)
        DbVehicleAccess.deleteVehicleOdometer(vehicle.vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicle.vehicleId)
        listener.notifyStatus(VehicleManagerStatus.SUCCESS)
    }
}
