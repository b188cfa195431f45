/*
 * Outcome of adding a Bluetooth device, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

enum class VehicleBluetoothStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    UNAVAILABLE_BLUETOOTH
}
