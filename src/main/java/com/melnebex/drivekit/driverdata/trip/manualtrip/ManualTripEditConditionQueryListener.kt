/*
 * Receives the status of a manual trip condition edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditConditionQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
