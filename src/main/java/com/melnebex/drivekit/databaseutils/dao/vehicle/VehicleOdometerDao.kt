/*
 * Room DAO for the vehicleOdometer table: it reuses the BaseDao operations and makes clearTable
 * delete every odometer row, whatever the vehicle.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer

@Dao
abstract class VehicleOdometerDao : BaseDao<VehicleOdometer>() {
    @Query("DELETE FROM vehicleOdometer")
    abstract override fun clearTable()
}
