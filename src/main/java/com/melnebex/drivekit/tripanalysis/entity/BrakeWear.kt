/*
 * Serializable front and rear brake figures: pad wear, distance, autonomy, total wear and wear
 * rate; data-class equality compares all ten.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class BrakeWear (
    val frontBrakePadWear: Int,
    val rearBrakePadWear: Int,
    val frontBrakeDistance: Int,
    val rearBrakeDistance: Int,
    val frontBrakeAutonomy: Int,
    val rearBrakeAutonomy: Int,
    val frontBrakeTotalWear: Double,
    val rearBrakeTotalWear: Double,
    val frontBrakeWearRate: Double,
    val rearBrakeWearRate: Double
): Serializable
