/*
 * Brake pad wear figures for the front and rear axles. Each axle has its pad wear, distance,
 * autonomy, total wear and wear rate, so the two sets of fields mirror each other.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class BrakeWear(val frontBrakePadWear: Int, val rearBrakePadWear: Int, val frontBrakeDistance: Int,
                     val rearBrakeDistance: Int, val frontBrakeAutonomy: Int, val rearBrakeAutonomy: Int,
                     val frontBrakeTotalWear: Double, val rearBrakeTotalWear: Double,
                     val frontBrakeWearRate: Double, val rearBrakeWearRate: Double) : Serializable
