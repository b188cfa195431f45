package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

/**
 * A truck's characteristics as the server sends them.
 */
data class TruckVehiclePickerResponse(
    val brand: String?,
    val model: String?,
    val version: String?,
    val year: String?,
    val typeIndex: Int,
    val engineIndex: Int,
    val power: Double,
    val mass: Double,
    val engineDisplacement: Double,
    val gearboxIndex: Int,
    val consumption: Double,
    val autoGearboxNumber: Int,
    val dqIndex: String,
    val frontTireSize: String?,
    val rearTireSize: String?,
    val length: Double,
    val width: Double,
    val height: Double,
    val engineCylinderNb: Int,
    val driveWheels: Int,
    val ptac: Double
) : Serializable
