/*
 * Immutable serializable record of distance, duration, CO2 and fuel figures for one integer
 * context id.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class FuelEstimationContext (
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val co2Mass: Double,
    val co2Emission: Double,
    val fuelVolume: Double,
    val fuelConsumption: Double
): Serializable
