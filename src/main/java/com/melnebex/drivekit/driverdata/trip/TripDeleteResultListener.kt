/*
 * Receives a trip deletion's outcome: true on success, false on failure.
 */
package com.melnebex.drivekit.driverdata.trip

interface TripDeleteResultListener {
    fun onDeleteResult(status: Boolean)
}
