/*
 * Receives the outcome of a detection mode update as a DetectionModeStatus.
 */
package com.melnebex.drivekit.vehicle.manager

internal interface DetectionModeCallback {
    fun notifyStatus(status: DetectionModeStatus)
}
