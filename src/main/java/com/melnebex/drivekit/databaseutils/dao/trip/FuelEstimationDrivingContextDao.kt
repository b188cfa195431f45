/*
 * Declares the Room DAO for per-context fuel estimation rows; it inherits the BaseDao operations
 * and binds clearTable to deleting every row.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext

@Dao
abstract class FuelEstimationDrivingContextDao : BaseDao<FuelEstimationDrivingContext>() {
    @Query("DELETE FROM fuelestimationdrivingcontext")
    abstract override fun clearTable()
}
