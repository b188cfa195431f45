package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

/**
 * All context response object
 *
 * @property date dates
 * @property numberTripScored number of trips scored
 * @property numberTripTotal total number of trips
 * @property distance distances
 * @property duration durations
 * @property efficiency efficiency
 * @property safety safety
 * @property acceleration accelerations
 * @property braking brakings
 * @property adherence adherence
 * @property co2Mass CO2 mass
 * @property fuelVolume volume
 * @property phoneDistraction phone distraction
 * @property speeding speeding
 * @property unlock unlock
 * @property lock lock
 * @property callAuthorized call authorized
 * @property callForbidden call forbidden
 * @property callAuthorizedDuration call authorized duration
 * @property callForbiddenDuration call forbidden duration
 */
data class AllContextResponse(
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
    val phoneDistraction: List<Double>,
    val speeding: List<Double>,
    val unlock: List<Int>,
    val lock: List<Int>,
    val callAuthorized: List<Int>,
    val callForbidden: List<Int>,
    val callAuthorizedDuration: List<Int>,
    val callForbiddenDuration: List<Int>
) : Serializable
