/*
 * Receives true after a sync reply is stored, false after a failed request.
 */
package com.melnebex.drivekit.vehicle.manager

internal interface VehicleSyncCallback {
    fun notifyCompleted(hasSucceeded: Boolean)
}
