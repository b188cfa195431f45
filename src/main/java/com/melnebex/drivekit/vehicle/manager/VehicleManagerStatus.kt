/*
 * Success or error reported by the create, delete and rename listeners.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleManagerStatus {
    SUCCESS,
    ERROR
}
