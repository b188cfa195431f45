/*
 * Outcome of changing a vehicle's detection mode, as its listener reports.
 */
package com.melnebex.drivekit.vehicle.manager

enum class DetectionModeStatus {
    SUCCESS,
    ERROR,
    GPS_MODE_ALREADY_EXISTS
}
