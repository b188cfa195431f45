/*
 * Outcome of adding an odometer history, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerAddHistoryStatus {
    SUCCESS,
    VEHICLE_NOT_FOUND,
    BAD_DISTANCE,
    FAILED
}
