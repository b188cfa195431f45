/*
 * Outcome of deleting an odometer history, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerDeleteHistoryStatus {
    SUCCESS,
    VEHICLE_NOT_FOUND,
    HISTORY_NOT_FOUND,
    LAST_ODOMETER_ERROR,
    FAILED
}
