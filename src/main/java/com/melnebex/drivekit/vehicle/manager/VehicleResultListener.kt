/*
 * Receives a create outcome with its vehicle; on ERROR the vehicle is blank.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.Vehicle

internal interface VehicleResultListener {
    fun notifyResult(status: VehicleManagerStatus, vehicle: Vehicle)
}
