/*
 * Callback that receives the status from AddBluetoothRequestListener.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

internal interface VehicleBluetoothStatusListener {
    fun onStatus(status : VehicleBluetoothStatus)
}
