package com.melnebex.drivekit.driverdata.trip

/**
 * Trips changed since the last update, and the ids of the trips deleted since then.
 */
internal data class TripSyncResponse(
    val updatedTrips: List<TripResponse>,
    val deletedTrips: List<String>
)
