/*
 * Outcome of removing a beacon, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconRemoveStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE
}
