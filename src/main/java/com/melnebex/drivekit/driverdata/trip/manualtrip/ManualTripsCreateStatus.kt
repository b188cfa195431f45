/*
 * Outcome of a manual trip creation; INVALID_DATA is set apart from other failures.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripsCreateStatus {
    SUCCESS, FAILED, INVALID_DATA
}
