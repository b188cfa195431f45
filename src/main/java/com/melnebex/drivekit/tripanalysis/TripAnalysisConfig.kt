package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.TripNotification

/**
 * Process-wide trip analysis settings held in memory. The field initializers are the defaults that
 * cleanConfig restores, so the two must change together.
 */
internal object TripAnalysisConfig {

    private var tripListener: TripListener? = null
    private var autostart = false
    private var beaconRequired = false
    private var enableSharePosition = false
    private var monitorPotentialTripStart = false
    private var tripNotification: TripNotification? = null
    private var stopTimeOut: Int = 240
    private var vehicleId: String? = null
    private var vehicle: Vehicle = Vehicle()
    private var beacons = listOf<BeaconData>()
    private var bluetoothDevices = listOf<BluetoothData>()
    private var beaconsVehicles = listOf<BeaconData>()
    private var bluetoothDevicesVehicles = listOf<BluetoothData>()
    private var crashDetection = true
    private var vehicleAutoStart = true
    private var vehiclesConfigTakeover = false
    private var autoCancelTripMaxSpeed = 200.0

    /**
     * True only when a listener is set and the stored "drivekit-is-valid" flag is not false. A
     * missing key counts as valid because the default is true.
     */
    fun checkListenerValidity(): Boolean =
        tripListener != null && DriveKitSharedPreferencesUtils.getBoolean("drivekit-is-valid", true)

    fun getTripNotification(): TripNotification? = tripNotification

    fun getTripListener(): TripListener? = tripListener

    fun getBeaconRequired(): Boolean = beaconRequired

    fun getAutostart(): Boolean = autostart

    /**
     * Automatic start needs both the global autostart switch and vehicleAutoStart; either one
     * false disables it.
     */
    fun getAutoStartActivate(): Boolean = autostart && vehicleAutoStart

    fun getStopTimeOut(): Int = stopTimeOut

    fun getVehicleId(): String? = vehicleId

    fun getVehicle(): Vehicle = vehicle

    fun getBeacons(): List<BeaconData> = beacons

    fun getBluetoothDevices(): List<BluetoothData> = bluetoothDevices

    fun getBeaconsVehicles(): List<BeaconData> = beaconsVehicles

    fun getBluetoothDevicesVehicles(): List<BluetoothData> = bluetoothDevicesVehicles

    // Configured beacons followed by the vehicles' beacons, without duplicates
    fun getAllBeacons(): List<BeaconData> {
        // Builds a new list on every call. Only vehicle beacons are deduplicated, using equals;
        // repeats already inside beacons stay. E.g. beacons [A, A, B] and vehicle beacons [B, C]
        // give [A, A, B, C].
        val allBeacons = mutableListOf<BeaconData>()
        allBeacons.addAll(beacons)
        beaconsVehicles.forEach { beaconData ->
            if (!allBeacons.contains(beaconData)) {
                allBeacons.add(beaconData)
            }
        }
        return allBeacons
    }

    // Configured Bluetooth devices followed by the vehicles' devices, without duplicates
    fun getAllBluetoothDevices(): List<BluetoothData> {
        // Same merge as getAllBeacons: configured devices keep their order and repeats, and a
        // vehicle device is appended only if not already present.
        val allBluetoothDevices = mutableListOf<BluetoothData>()
        allBluetoothDevices.addAll(bluetoothDevices)
        bluetoothDevicesVehicles.forEach { bluetoothData ->
            if (!allBluetoothDevices.contains(bluetoothData)) {
                allBluetoothDevices.add(bluetoothData)
            }
        }
        return allBluetoothDevices
    }

    fun getEnableSharePosition(): Boolean = enableSharePosition

    fun getCrashDetection(): Boolean = crashDetection

    fun getMonitorPotentialTripStart(): Boolean = monitorPotentialTripStart

    fun getVehicleAutoStart(): Boolean = vehicleAutoStart

    fun getAutoCancelTripMaxSpeed(): Double = autoCancelTripMaxSpeed

    fun getVehiclesConfigTakeover(): Boolean = vehiclesConfigTakeover

    /**
     * Resets every setting to its declared default and deletes its stored entry. The trip
     * listener, the trip notification and the "drivekit-is-valid" flag are left as they are.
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

        // Stored values are removed as well as the fields, so a cleared setting is not kept in
        // storage.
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

    fun setTripListener(value: TripListener?) {
        tripListener = value
    }

    fun setAutostart(value: Boolean) {
        autostart = value
    }

    fun setBeaconRequired(value: Boolean) {
        beaconRequired = value
    }

    fun setEnableSharePosition(value: Boolean) {
        enableSharePosition = value
    }

    fun setMonitorPotentialTripStart(value: Boolean) {
        monitorPotentialTripStart = value
    }

    fun setStopTimeOut(value: Int) {
        stopTimeOut = value
    }

    fun setVehicleId(value: String?) {
        vehicleId = value
    }

    fun setVehicle(value: Vehicle) {
        vehicle = value
    }

    fun setBeacons(value: List<BeaconData>) {
        beacons = value
    }

    fun setBluetoothDevices(value: List<BluetoothData>) {
        bluetoothDevices = value
    }

    fun setBeaconsVehicles(value: List<BeaconData>) {
        beaconsVehicles = value
    }

    fun setBluetoothDevicesVehicles(value: List<BluetoothData>) {
        bluetoothDevicesVehicles = value
    }

    fun setCrashDetection(value: Boolean) {
        crashDetection = value
    }

    fun setVehicleAutoStart(value: Boolean) {
        vehicleAutoStart = value
    }

    fun setAutoCancelTripMaxSpeed(value: Double) {
        autoCancelTripMaxSpeed = value
    }

    fun setVehiclesConfigTakeover(value: Boolean) {
        vehiclesConfigTakeover = value
    }

    fun setTripNotification(value: TripNotification?) {
        tripNotification = value
    }
}
