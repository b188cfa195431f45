/*
 * Room DAO for the vehicleOdometerHistory table: it reuses BaseDao and makes clearTable drop all
 * history rows of every vehicle in one statement.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

@Dao
abstract class VehicleOdometerHistoryDao : BaseDao<VehicleOdometerHistory>() {
    @Query("DELETE FROM vehicleOdometerHistory")
    abstract override fun clearTable()
}
