/*
 * Callback that receives a VehicleBeaconStatus, used when changing a vehicle's beacon.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface BeaconStatusCallback {
    fun onStatusResult(status: VehicleBeaconStatus)
}
