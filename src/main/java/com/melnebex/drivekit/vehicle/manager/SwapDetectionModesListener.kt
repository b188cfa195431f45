/*
 * Handles the server reply to a request that sets detection modes on two vehicles. Only on success
 * are the new modes written onto both Vehicle objects and saved through DbVehicleAccess, and then
 * SUCCESS is reported. On failure nothing changes locally: the error is logged and ERROR is
 * reported.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class SwapDetectionModesListener(private val vehicle: Vehicle, private val vehicleMode: DetectionMode,
                                          private val otherVehicle: Vehicle, private val otherVehicleMode: DetectionMode,
                                          private val listener: DetectionModeCallback) : RequestListener<Any>(
    Any::class.java) {
    override fun onResponse(response: Any) {
        // Save the updated vehicles in database
        vehicle.detectionMode = vehicleMode
        // Both vehicles are saved before the callback fires, so a caller that reads the database
        // inside notifyStatus sees both new modes.
        DbVehicleAccess.saveVehicle(vehicle)
        otherVehicle.detectionMode = otherVehicleMode
        DbVehicleAccess.saveVehicle(otherVehicle)
        listener.notifyStatus(DetectionModeStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to edit two detection modes with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.notifyStatus(DetectionModeStatus.ERROR)
    }
}
