package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Trip

/**
 * Receives the trip with its safety events, or null when they could not be fetched.
 */
interface TripCallback {
    fun onTripResult(trip: Trip?)
}
