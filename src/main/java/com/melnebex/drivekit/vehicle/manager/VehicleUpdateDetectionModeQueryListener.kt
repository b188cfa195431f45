/*
 * Callback for a detection mode change, giving a DetectionModeStatus.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleUpdateDetectionModeQueryListener {
    fun onResponse(status: DetectionModeStatus)
}
