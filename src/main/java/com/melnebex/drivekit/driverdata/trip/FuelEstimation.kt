package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * FuelEstimation holds the fuel estimation of a trip
 *
 * @property co2Mass [Double]
 * @property co2Emission [Double]
 * @property fuelVolume [Double]
 * @property fuelConsumption [Double]
 * @property idleFuelVolume [Double]
 * @property idleFuelPercentage [Double]
 * @property idleFuelConsumption [Double]
 * @property idleCo2Emission [Double]
 * @property idleCo2Mass [Double]
 * @property engineTempStatus [Boolean]
 * @property coldFuelVolume [Double]
 */
data class FuelEstimation(val co2Mass: Double,
                          val co2Emission: Double,
                          val fuelVolume: Double,
                          val fuelConsumption: Double,
                          val idleFuelVolume: Double,
                          val idleFuelPercentage: Double,
                          val idleFuelConsumption: Double,
                          val idleCo2Emission: Double,
                          val idleCo2Mass: Double,
                          val engineTempStatus: Boolean,
                          val coldFuelVolume: Double) : Serializable
