/*
 * Callback for adding a Bluetooth device, giving a VehicleBluetoothStatus.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

interface VehicleAddBluetoothQueryListener {
    fun onResponse(status: VehicleBluetoothStatus)
}
