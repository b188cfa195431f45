package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Trip

/**
 * Receives the trips read from the database after a sync (or from the cache alone).
 */
interface TripsQueryListener {
    fun onResponse(status: TripsSyncStatus, trips: List<Trip>)
}
