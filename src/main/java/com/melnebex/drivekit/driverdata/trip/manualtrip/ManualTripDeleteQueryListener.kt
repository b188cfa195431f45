/*
 * Receives the status of a manual trip deletion.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

interface ManualTripDeleteQueryListener {
    fun onResponse(status: ManualTripDeleteStatus)
}
