/*
 * Outcome of updating an odometer history, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerUpdateHistoryStatus {
    SUCCESS,
    VEHICLE_NOT_FOUND,
    HISTORY_NOT_FOUND,
    BAD_DISTANCE,
    FAILED
}
