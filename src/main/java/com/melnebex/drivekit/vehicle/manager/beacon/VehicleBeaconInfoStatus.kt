/*
 * Outcome of fetching a beacon, given to VehicleGetBeaconQueryListener.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconInfoStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_BEACON
}
