/*
 * Public callback given the create status and the created manual trip, or null.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.ManualTrip

interface ManualTripCreateQueryListener {
    fun onResponse(status: ManualTripsCreateStatus, trip: ManualTrip?)
}
