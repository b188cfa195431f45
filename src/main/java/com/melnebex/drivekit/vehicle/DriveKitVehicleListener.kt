package com.melnebex.drivekit.vehicle

/**
 * Told after each DEFAULT vehicle synchronization, whether it succeeded or not.
 */
interface DriveKitVehicleListener {
    fun vehiclesUpdated()
}
