/*
 * Serializable soot, nox, hc and co values, one per pollutant.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Pollutants(
    val soot: Double,
    val nox: Double,
    val hc: Double,
    val co: Double
) : Serializable
