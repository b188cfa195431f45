/*
 * Completes a rename. The new name is written to the vehicle and saved only after the server
 * accepts it, and then the callback gets SUCCESS. A failed request is logged and reported as ERROR
 * without touching the stored name.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class VehicleRenameListener(
    private val vehicle: Vehicle,
    private val vehicleName: String,
    private val listener: VehicleRenameCallback
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to rename vehicle with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        listener.notifyStatus(VehicleManagerStatus.ERROR)
    }

    override fun onResponse(response: Any) {
        // The held Vehicle is changed in place, so other holders of the same instance see the new
        // name.
        vehicle.name = vehicleName
        DbVehicleAccess.saveVehicle(vehicle)
        listener.notifyStatus(VehicleManagerStatus.SUCCESS)
    }
}
