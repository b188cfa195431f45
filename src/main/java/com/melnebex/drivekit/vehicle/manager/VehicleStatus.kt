package com.melnebex.drivekit.vehicle.manager

/**
 * Status of a vehicle on the server; only ENABLED vehicles are kept locally.
 */
internal enum class VehicleStatus {
    ENABLED,
    DISABLED,
    DELETED
}
