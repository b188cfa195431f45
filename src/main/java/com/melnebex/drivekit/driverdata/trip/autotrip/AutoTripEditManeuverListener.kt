/*
 * Internal callback given the status of a maneuver edit by AutoTripEditManeuverRequestListener.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

internal interface AutoTripEditManeuverListener {
    fun onEditResult(status: AutoTripEditStatus)
}
