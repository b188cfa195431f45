/*
 * Callback for the vehicle list, giving the sync status and vehicles.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.Vehicle

interface VehicleListQueryListener {
    fun onResponse(status: VehicleSyncStatus, vehicles: List<Vehicle>)
}
