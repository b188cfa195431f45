/*
 * Converts the server's odometer responses into the database entities that the request listeners
 * save. Each result is stamped with the caller's vehicle id.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerHistoryResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse

/**
 * Always returns a new VehicleOdometer carrying vehicleId. A null receiver yields one whose other
 * fields keep the entity's defaults, so callers still get an object to save.
 */
internal fun VehicleOdometerResponse?.toOdometer(vehicleId: String) : VehicleOdometer {
    val odometer = VehicleOdometer()
    odometer.vehicleId = vehicleId
    this?.let {
        odometer.analyzedDistance =  it.analyzedDistance
        odometer.distance =  it.distance
        odometer.estimatedYearDistance =  it.estimatedYearDistance
        odometer.estimatedYearNbTrip =  it.estimatedYearNbTrip
        odometer.offsetDistance =  it.offsetDistance
        odometer.realDistance =  it.realDistance
        odometer.yearAnalyzedDistance =  it.yearAnalyzedDistance
        odometer.updateDate =  it.updateDate
    }
    return odometer
}

/**
 * Copies each item into a VehicleOdometerHistory keyed by vehicleId and the item's historyId,
 * keeping list order; an empty list gives an empty list.
 */
internal fun List<VehicleOdometerHistoryResponse>.toOdometerHistories(vehicleId: String): List<VehicleOdometerHistory> {
    val historyList = mutableListOf<VehicleOdometerHistory>()
    this.forEach {
        val odometerHistory = VehicleOdometerHistory(vehicleId, it.historyId)
        odometerHistory.analyzedDistance = it.analyzedDistance
        odometerHistory.distance = it.distance
        odometerHistory.offsetDistance = it.offsetDistance
        odometerHistory.realDistance = it.realDistance
        odometerHistory.updateDate = it.updateDate
        odometerHistory.yearAnalyzedDistance = it.yearAnalyzedDistance

        historyList.add(odometerHistory)
    }
    return historyList
}
