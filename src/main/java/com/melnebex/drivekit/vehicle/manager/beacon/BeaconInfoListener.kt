/*
 * Callback that receives a beacon lookup status with a Beacon; read the beacon only on SUCCESS.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.databaseutils.entity.Beacon

interface BeaconInfoListener {
    fun onInfoResult(status: VehicleBeaconInfoStatus, beacon: Beacon)
}
