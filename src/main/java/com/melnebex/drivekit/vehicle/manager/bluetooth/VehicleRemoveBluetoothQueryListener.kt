/*
 * Callback for removing a Bluetooth device, giving its status.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

interface VehicleRemoveBluetoothQueryListener {
    fun onResponse(status: VehicleRemoveBluetoothStatus)
}
