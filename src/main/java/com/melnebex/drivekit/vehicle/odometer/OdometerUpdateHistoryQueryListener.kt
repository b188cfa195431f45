/*
 * Callback after updating an odometer history, giving the status, the odometer (null when absent)
 * and a history list.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerUpdateHistoryQueryListener {
    fun onResponse(status: OdometerUpdateHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
