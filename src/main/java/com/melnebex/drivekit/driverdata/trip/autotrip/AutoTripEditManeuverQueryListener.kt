/*
 * Public callback for the status of an auto trip maneuver edit.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

interface AutoTripEditManeuverQueryListener {
    fun onResponse(status: AutoTripEditStatus)
}
