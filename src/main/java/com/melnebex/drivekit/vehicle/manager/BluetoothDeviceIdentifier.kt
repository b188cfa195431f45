/*
 * Identifies a Bluetooth device by MAC address and a name that cannot be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class BluetoothDeviceIdentifier(
        val macAddress: String,
        val name: String) : Serializable
