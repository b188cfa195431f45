/*
 * Outcome of a manual trip edit: SUCCESS, FAILED or TRIP_NOT_FOUND.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripEditStatus {
    SUCCESS, FAILED, TRIP_NOT_FOUND
}
