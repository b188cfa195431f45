/*
 * Receives the status of a manual trip maneuver edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditManeuverQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
