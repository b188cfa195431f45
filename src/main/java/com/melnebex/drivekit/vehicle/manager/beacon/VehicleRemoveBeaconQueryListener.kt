/*
 * Callback for removing a beacon, giving a VehicleBeaconRemoveStatus.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleRemoveBeaconQueryListener {
    fun onResponse(status: VehicleBeaconRemoveStatus)
}
