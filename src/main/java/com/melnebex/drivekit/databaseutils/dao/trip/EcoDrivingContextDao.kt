/*
 * Room data access for eco-driving context rows: BaseDao's shared operations plus a clearTable
 * that deletes every ecodrivingcontext row.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext

@Dao
abstract class EcoDrivingContextDao : BaseDao<EcoDrivingContext>() {
    @Query("DELETE FROM ecodrivingcontext")
    abstract override fun clearTable()
}
