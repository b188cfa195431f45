/*
 * Declares the Room DAO for trip advice rows, inheriting the BaseDao operations and binding
 * clearTable to deleting every row.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.TripAdvice

@Dao
abstract class TripAdviceDao : BaseDao<TripAdvice>() {
    @Query("DELETE FROM tripadvice")
    abstract override fun clearTable()
}
