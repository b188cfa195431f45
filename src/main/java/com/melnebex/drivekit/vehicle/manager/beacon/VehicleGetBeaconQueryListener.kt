/*
 * Callback for fetching a beacon, giving its status and the beacon.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.databaseutils.entity.Beacon

interface VehicleGetBeaconQueryListener {
    fun onResponse(status: VehicleBeaconInfoStatus, beacon: Beacon)
}
