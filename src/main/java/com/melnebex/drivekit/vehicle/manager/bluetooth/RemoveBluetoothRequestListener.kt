/*
 * Handles the server's answer to detaching the Bluetooth device from a vehicle. Success clears the
 * cached vehicle's device and saves it. Failure reports a VehicleRemoveBluetoothStatus and leaves
 * the vehicle unchanged.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class RemoveBluetoothRequestListener(private val vehicle: Vehicle,
                                              private val listener: VehicleRemoveBluetoothStatusListener) : RequestListener<Any>(Any::class.java) {
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to remove bluetooth to vehicle with status code : " + httpStatusCode + ", errorType : " + errorType + " and message : " + message)
        val status: VehicleRemoveBluetoothStatus
        // Only 404 is singled out as UNKNOWN_VEHICLE; any other code, such as 409 or 500, becomes
        // ERROR.
        status = when (httpStatusCode) {
            404 -> {
                VehicleRemoveBluetoothStatus.UNKNOWN_VEHICLE
            }
            else -> {
                VehicleRemoveBluetoothStatus.ERROR
            }
        }
        listener.onStatus(status)
    }

    /**
     * The body is ignored; the device is cleared and the vehicle saved before SUCCESS is reported.
     */
    override fun onResponse(response: Any) {
        vehicle.bluetooth = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onStatus(VehicleRemoveBluetoothStatus.SUCCESS)
    }
}
