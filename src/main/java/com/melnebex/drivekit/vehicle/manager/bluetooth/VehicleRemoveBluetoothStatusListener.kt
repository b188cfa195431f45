/*
 * Callback that receives the status from RemoveBluetoothRequestListener.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

interface VehicleRemoveBluetoothStatusListener {
    fun onStatus(status : VehicleRemoveBluetoothStatus)
}
