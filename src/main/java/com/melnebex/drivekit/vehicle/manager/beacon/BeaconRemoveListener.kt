/*
 * Callback that receives the outcome of removing a beacon from a vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface BeaconRemoveListener {
    fun onRemoveResult(status: VehicleBeaconRemoveStatus)
}
