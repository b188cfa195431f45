package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * Timeline values of one road context; index i of every list belongs to date[i].
 */
data class RoadContextItem(
        val roadContext: RoadContext,
        val date: List<String>,
        val numberTripTotal: List<Int>,
        val numberTripScored: List<Int>,
        val distance: List<Double>,
        val duration: List<Int>,
        val efficiency: List<Double>,
        val safety: List<Double>,
        val acceleration: List<Int>,
        val braking: List<Int>,
        val adherence: List<Int>,
        val co2Mass: List<Double>,
        val fuelVolume: List<Double>
) : Serializable
