/*
 * Internal callback given the create status and the new trip's id, which may be null.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal interface ManualTripCreateListener {
    fun onCreateResult(status: ManualTripsCreateStatus, tripId: String?)
}
