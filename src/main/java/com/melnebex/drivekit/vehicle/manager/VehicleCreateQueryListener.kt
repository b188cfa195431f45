/*
 * Callback for vehicle creation, giving the status and the vehicle.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.Vehicle

interface VehicleCreateQueryListener {
    fun onResponse(status: VehicleManagerStatus, vehicle: Vehicle)
}
