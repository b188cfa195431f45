/*
 * Room DAO for the vehicle table: it inherits the shared BaseDao operations and binds clearTable
 * to a statement that deletes every vehicle row.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Vehicle

@Dao
abstract class VehicleDao : BaseDao<Vehicle>() {
    @Query("DELETE FROM vehicle")
    abstract override fun clearTable()
}
