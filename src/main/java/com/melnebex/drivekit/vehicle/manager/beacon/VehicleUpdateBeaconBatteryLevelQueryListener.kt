/*
 * Callback for a beacon battery level update, giving its status.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleUpdateBeaconBatteryLevelQueryListener {
    fun onResponse(status: VehicleBeaconBatteryStatus)
}
