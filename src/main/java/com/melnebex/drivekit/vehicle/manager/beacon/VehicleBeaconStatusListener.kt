/*
 * Callback that receives the outcome of adding a beacon to a vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleBeaconStatusListener {
    fun onStatusResult(status: VehicleBeaconStatus)
}
