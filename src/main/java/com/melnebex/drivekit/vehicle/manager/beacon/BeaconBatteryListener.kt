/*
 * Callback that receives the outcome of a beacon battery level update.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface BeaconBatteryListener {
    fun onBatteryResult(status: VehicleBeaconBatteryStatus)
}
