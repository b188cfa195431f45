/*
 * Outcome of a manual trip deletion: SUCCESS, FAILED or TRIP_NOT_FOUND.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripDeleteStatus {
    SUCCESS, FAILED, TRIP_NOT_FOUND
}
