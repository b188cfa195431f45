package com.melnebex.drivekit.vehicle.picker

import java.io.Serializable

/**
 * ptac (gross vehicle weight) defaults to -1, like the numeric base characteristics.
 */
data class TruckCharacteristics(val base: VehicleBaseCharacteristics, val ptac: Double = -1.0) : Serializable
