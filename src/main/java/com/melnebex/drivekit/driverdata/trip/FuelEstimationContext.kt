package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Fuel estimation of one driving context
 */
data class FuelEstimationContext(val contextId: Int,
                                 val distance: Double,
                                 val duration: Double,
                                 val co2Mass: Double,
                                 val co2Emission: Double,
                                 val fuelVolume: Double,
                                 val fuelConsumption: Double) : Serializable
