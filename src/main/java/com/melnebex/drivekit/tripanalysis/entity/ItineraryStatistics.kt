/*
 * Serializable summary of trip statistics in which only tripDuration is fixed and every other
 * field can be changed.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class ItineraryStatistics (
        val tripDuration: Double,
        var drivingDuration: Double,
        var idlingDuration: Double,
        var drivingPercentage: Double,
        var idlingPercentage: Double,
        var distance: Double,
        var speedMean: Double,
        var subdispNb: Int,
        var meteo: Int,
        var day: Boolean,
        var weekDay: Boolean,
        var transportationMode: Int
) : Serializable
