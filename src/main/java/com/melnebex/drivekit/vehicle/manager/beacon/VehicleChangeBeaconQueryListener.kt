/*
 * Callback for changing a beacon, giving a VehicleBeaconStatus.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleChangeBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
