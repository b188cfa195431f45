/*
 * Callback for renaming a vehicle, giving only the status.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleRenameQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
