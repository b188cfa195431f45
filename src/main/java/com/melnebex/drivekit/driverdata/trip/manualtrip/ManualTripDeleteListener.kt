/*
 * Receives the outcome of a manual trip deletion as a single status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal interface ManualTripDeleteListener {
    fun onDeleteResult(status: ManualTripDeleteStatus)
}
