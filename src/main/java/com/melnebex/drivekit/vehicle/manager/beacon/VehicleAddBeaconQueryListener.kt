/*
 * Callback for adding a beacon, giving a VehicleBeaconStatus.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleAddBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
