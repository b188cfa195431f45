/*
 * Callback after an odometer sync, giving the status, the odometer (null when absent) and a
 * history list.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerSyncQueryListener {
    fun onResponse(status: OdometerSyncStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
