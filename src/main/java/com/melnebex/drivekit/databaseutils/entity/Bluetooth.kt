/*
 * A Bluetooth device paired to a vehicle, keyed by MAC address; the name may be null.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class Bluetooth(val macAddress: String, val name: String?) : Serializable
