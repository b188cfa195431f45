/*
 * Single-method interface, usable as a lambda, that is told the final edit status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal fun interface ManualTripEditCallback {
    fun onEditFinished(status: ManualTripEditStatus)
}
