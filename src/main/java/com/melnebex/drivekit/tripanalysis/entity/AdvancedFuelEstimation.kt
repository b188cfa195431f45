/*
 * Serializable data class wrapping a list of fuel estimation contexts.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class AdvancedFuelEstimation(
    val fuelEstimationContext: List<FuelEstimationContext>
) : Serializable
