/*
 * Handles the server's answer to attaching a Bluetooth device to a vehicle. On success it stores
 * the device on the cached vehicle. On failure it leaves the vehicle untouched and converts the
 * HTTP status into a VehicleBluetoothStatus. Either callback passes exactly one status to the
 * listener.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

internal class AddBluetoothRequestListener(private val vehicle: Vehicle,
                                           private val bluetooth: Bluetooth,
                                           private val listener: VehicleBluetoothStatusListener) : RequestListener<Any>(Any::class.java) {
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to add bluetooth to vehicle with status code : " + httpStatusCode + ", errorType : " + errorType + " and message : " + message)
        val status: VehicleBluetoothStatus
        // Only 404 and 409 have their own statuses, so a 400 and a 500 both end as ERROR.
        status = when (httpStatusCode) {
            404 -> {
                VehicleBluetoothStatus.UNKNOWN_VEHICLE
            }
            409 -> {
                VehicleBluetoothStatus.UNAVAILABLE_BLUETOOTH
            }
            else -> {
                VehicleBluetoothStatus.ERROR
            }
        }
        listener.onStatus(status)
    }

    /**
     * The response body is ignored. The device given at construction is set on the vehicle, and
     * the vehicle is saved before SUCCESS is reported.
     */
    override fun onResponse(response: Any) {
        vehicle.bluetooth = bluetooth
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onStatus(VehicleBluetoothStatus.SUCCESS)
    }
}
