/*
 * Holds one road context's timeline figures as one list per metric, with roadContext naming the
 * context; the mapper turns that name into a RoadContext constant.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

data class RoadContextResponse(
    val date: List<String>,
    val numberTripScored: List<Int>,
    val numberTripTotal: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val roadContext: String
) : Serializable
