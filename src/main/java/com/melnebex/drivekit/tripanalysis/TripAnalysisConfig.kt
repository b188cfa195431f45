/*
 * Holds the trip analysis settings in one process-wide mutable singleton: the listener, start and
 * stop options, the selected vehicle, and beacon and Bluetooth lists kept apart for configured and
 * vehicle entries. Derived getters combine those flags and lists on each read. cleanConfig
 * restores the defaults and deletes the matching shared preference keys.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.TripNotification

object TripAnalysisConfig {

    /**
     * cleanConfig does not reset this, so a registered listener survives a cleanup.
     */
    var tripListener: TripListener? = null
    var autostart = false
    var beaconRequired = false
    var enableSharePosition = false
    var monitorPotentialTripStart = false
    var tripNotification: TripNotification? = null
    var stopTimeOut: Int = 240
    var vehicleId: String? = null
    var vehicle: Vehicle = Vehicle()
    var beacons = listOf<BeaconData>()
    var bluetoothDevices = listOf<BluetoothData>()
    var beaconsVehicles = listOf<BeaconData>()
    var bluetoothDevicesVehicles = listOf<BluetoothData>()
    var crashDetection = true
    var vehicleAutoStart = true
    var vehiclesConfigTakeover = false
    var autoCancelTripMaxSpeed = 200.0

    /**
     * True only when a listener is set and the stored validity flag is true; a missing flag counts
     * as true.
     */
    fun checkListenerValidity(): Boolean =
        tripListener != null && DriveKitSharedPreferencesUtils.getBoolean("drivekit-is-valid", true)

    /**
     * Auto start needs both autostart and vehicleAutoStart; either one false turns it off.
     */
    val autoStartActivate: Boolean
        get() = autostart && vehicleAutoStart

    // Configured beacons followed by the vehicles' beacons, without duplicates
    val allBeacons: List<BeaconData>
        get() {
        val allBeacons = mutableListOf<BeaconData>()
        // Configured beacons are copied unchecked, so duplicates among them stay; only vehicle
        // entries are tested, by BeaconData equality. Example: beacons [A, B] and vehicle beacons
        // [B, C] give [A, B, C]. A new list is built on every read.
        allBeacons.addAll(beacons)
        beaconsVehicles.forEach { beaconData ->
            if (!allBeacons.contains(beaconData)) {
                allBeacons.add(beaconData)
            }
        }
        return allBeacons
    }

    // Configured Bluetooth devices followed by the vehicles' devices, without duplicates
    val allBluetoothDevices: List<BluetoothData>
        get() {
        val allBluetoothDevices = mutableListOf<BluetoothData>()
        allBluetoothDevices.addAll(bluetoothDevices)
        bluetoothDevicesVehicles.forEach { bluetoothData ->
            if (!allBluetoothDevices.contains(bluetoothData)) {
                allBluetoothDevices.add(bluetoothData)
            }
        }
        return allBluetoothDevices
    }

    /**
     * Resets the fields to their declared defaults, but keeps tripListener and tripNotification,
     * then removes the stored keys.
     */
    internal fun cleanConfig() {
        beaconRequired = false
        enableSharePosition = false
        stopTimeOut = 240
        vehicleId = null
        vehicle = Vehicle()
        beacons = listOf()
        bluetoothDevices = listOf()
        beaconsVehicles = listOf()
        bluetoothDevicesVehicles = listOf()
        autostart = false
        crashDetection = true
        vehicleAutoStart = true
        vehiclesConfigTakeover = false
        autoCancelTripMaxSpeed = 200.0
        monitorPotentialTripStart = false

        DriveKitSharedPreferencesUtils.apply {
            remove("drivekit-beacon-required")
            remove("drivekit-share-position")
            remove("drivekit-vehicle-id")
            remove("drivekit-vehicle")
            remove("drivekit-time-out")
            remove("drivekit-beacons")
            remove("drivekit-bluetooth-devices")
            remove("drivekit-vehicles-beacons")
            remove("drivekit-vehicles-bluetooth-devices")
            remove("drivekit-autostart")
            remove("drivekit-crash-detection")
            remove("drivekit-vehicles-config-takeover")
            remove("drivekit-auto-cancel-trip-max-speed")
            remove("drivekit-monitor-potential-trip-start")
        }
    }

}
