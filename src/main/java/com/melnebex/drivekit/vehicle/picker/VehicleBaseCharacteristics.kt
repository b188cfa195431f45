/*
 * Shared, Serializable set of vehicle attributes that both car and truck results wrap.
 */
package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

/**
 * Every field has a default, so the empty constructor used on failures is valid: numbers default
 * to -1, text fields to null, except dqIndex, which cannot be null.
 */
data class VehicleBaseCharacteristics(
    val brand: String? = null,
    val model: String? = null,
    val version: String? = null,
    val year: String? = null,
    val typeIndex: Int = -1,
    val engineIndex: Int = -1,
    val power: Double = -1.0,
    val mass: Double = -1.0,
    val engineDisplacement: Double = -1.0,
    val gearboxIndex: Int = -1,
    val consumption: Double = -1.0,
    val autoGearboxNumber: Int = -1,
    val dqIndex: String = "",
    val frontTireSize: String? = null,
    val rearTireSize: String? = null,
    val length: Double = -1.0,
    val width: Double = -1.0,
    val height: Double = -1.0,
    val engineCylinderNb: Int = -1,
    val driveWheels: Int = -1
): Serializable
