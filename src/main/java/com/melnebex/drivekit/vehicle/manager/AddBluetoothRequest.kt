/*
 * Carries a Bluetooth MAC address plus a name that may be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class AddBluetoothRequest(val macAddress: String,
                               val name: String?) : Serializable
