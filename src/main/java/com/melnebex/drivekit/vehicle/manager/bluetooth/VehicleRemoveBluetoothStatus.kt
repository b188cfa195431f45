/*
 * Outcome of removing a Bluetooth device, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

enum class VehicleRemoveBluetoothStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE
}
