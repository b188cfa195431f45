/*
 * Fuel and CO2 estimates for a trip: totals, consumption, idle shares, engine temperature status
 * and cold-engine fuel volume.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class FuelEstimation(val co2Mass: Double, val co2Emission: Double, val fuelVolume: Double,
                          val fuelConsumption: Double, val idleFuelVolume: Double, val idleFuelPercentage: Double,
                          val idleFuelConsumption: Double, val idleCo2Emission: Double, val idleCo2Mass: Double,
                          val engineTempStatus: Boolean, val coldFuelVolume: Double) : Serializable
