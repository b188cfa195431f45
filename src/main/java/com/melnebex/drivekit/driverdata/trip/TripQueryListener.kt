package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Trip

/**
 * Receives one trip, or null when it is not stored.
 */
interface TripQueryListener {
    fun onResponse(status: TripsSyncStatus, trip: Trip?)
}
