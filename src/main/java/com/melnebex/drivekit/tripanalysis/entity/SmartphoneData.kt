/*
 * Phone-side facts of a trip: start and phone dates, start mode, battery level, local and
 * Bluetooth flags, optional beacon data, and the trip input id.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

data class SmartphoneData(
    val startDate: Date,
    val phoneDate: Date,
    val startMode: Int,
    val batteryLevel: Int,
    val isLocal: Boolean,
    val isFromBluetooth: Boolean,
    val beacon: Beacon?,
    val proximityWatchedBeacons: BluetoothDeviceData?,
    val tripInputId: String
) : Serializable
