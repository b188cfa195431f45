/*
 * Callback receiving the outcome status of a manual trip maneuver edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripManeuverEditCallback {

    fun onEditResult(status: ManualTripEditStatus)
}
