package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * Timeline values over all road contexts; index i of every list belongs to date[i].
 */
data class AllContextItem(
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
        val phoneDistraction: List<Double>,
        val speeding: List<Double>,
        val co2Mass: List<Double>,
        val fuelVolume: List<Double>,
        val unlock: List<Int>,
        val lock: List<Int>,
        val callAuthorized: List<Int>,
        val callForbidden: List<Int>,
        val callAuthorizedDuration: List<Int>,
        val callForbiddenDuration: List<Int>
) : Serializable
