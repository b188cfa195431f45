package com.melnebex.drivekit.driverdata.trip

/**
 * status is true when the server accepted the cities.
 */
interface TripCitiesQueryListener {
    fun onResponse(status: Boolean)
}
