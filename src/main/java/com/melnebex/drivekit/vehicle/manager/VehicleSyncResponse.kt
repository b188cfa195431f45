package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import java.io.Serializable

/**
 * One vehicle of the server's list; status is a VehicleStatus name.
 */
internal data class VehicleSyncResponse(
    val vehicleId: String,
    val status: String,
    val detectionMode: DetectionMode?,
    val name: String?,
    val brand: String?,
    val model: String?,
    val version: String?,
    val year: String?,
    val dqIndex: String?,
    val defaultVehicle: Boolean,
    val typeIndex: Int,
    val engineIndex: Int,
    val power: Double,
    val mass: Double,
    val consumption: Double,
    val autoGearboxNumber: Int,
    val engineDisplacement: Double,
    val gearboxIndex: Int,
    val frontTireSize: String?,
    val rearTireSize: String?,
    val length: Double?,
    val width: Double?,
    val height: Double?,
    val engineCylinderNb: Int,
    val driveWheels: Int,
    val ptac: Double?,
    val beaconIdentifier: BeaconIdentifier?,
    val bluetoothDeviceIdentifier: BluetoothDeviceIdentifier?,
    val extraData: Map<String, String>?,
    val odometer: VehicleOdometerResponse?
) : Serializable
