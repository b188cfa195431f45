/*
 * Callback after deleting an odometer history, giving the status, the odometer (null when absent)
 * and a history list.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerDeleteHistoryQueryListener {
    fun onResponse(status: OdometerDeleteHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
