package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

/**
 * A car's characteristics as the server sends them, several names carrying a "car" prefix.
 */
data class CarVehiclePickerResponse(
    val brand: String?,
    val model: String?,
    val version: String?,
    val year: String?,
    val carTypeIndex: Int,
    val carEngineIndex: Int,
    val carPower: Double,
    val carMass: Double,
    val engineDisplacement: Double,
    val carGearboxIndex: Int,
    val carConsumption: Double,
    val carAutoGearboxNumber: Int,
    val dqIndex: String,
    val frontTireSize: String?,
    val rearTireSize: String?,
    val length: Double,
    val width: Double,
    val height: Double,
    val engineCylinderNb: Int,
    val driveWheels: Int
) : Serializable
