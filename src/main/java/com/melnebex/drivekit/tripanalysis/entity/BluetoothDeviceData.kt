/*
 * Serializable MAC address and optional name; equality is by reference, not by MAC.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

class BluetoothDeviceData(val macAddress: String, val name: String?) : Serializable
