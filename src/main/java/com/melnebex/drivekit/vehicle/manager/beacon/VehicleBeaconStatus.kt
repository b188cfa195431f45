/*
 * Outcome shared by the add and change beacon listeners.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    UNAVAILABLE_BEACON
}
