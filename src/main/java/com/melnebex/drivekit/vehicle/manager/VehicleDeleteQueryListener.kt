/*
 * Callback for vehicle deletion, giving only the status.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleDeleteQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
