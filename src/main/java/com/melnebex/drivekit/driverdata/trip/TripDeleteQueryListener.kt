package com.melnebex.drivekit.driverdata.trip

/**
 * status is true when the server deleted the trip.
 */
interface TripDeleteQueryListener {
    fun onResponse(status: Boolean)
}
