/*
 * Receives the status of a manual trip information edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripEditInformationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}
