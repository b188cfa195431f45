/*
 * Receives the outcome of a manual trip edit as a single status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal interface ManualTripEditListener {
    fun onEditResult(status: ManualTripEditStatus)
}
