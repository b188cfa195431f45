/*
 * Outcome of updating a beacon's battery level, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconBatteryStatus {
    SUCCESS,
    ERROR,
    INVALID_BEACON,
    UNKNOWN_BEACON
}
