package com.melnebex.drivekit.tripanalysis.entity

/**
 * One recorded fix as shown live: distance in metres and duration in seconds since the trip start,
 * speed in km/h.
 */
class TripPoint(
    val latitude: Double,
    val longitude: Double,
    val speed: Double,
    val accuracy: Double,
    val elevation: Double,
    val heading: Double,
    val distance: Double,
    val duration: Double
)
