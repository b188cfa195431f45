/*
 * Room data access for Call rows, with BaseDao's shared operations and a clearTable that deletes
 * every row of the call table.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Call

@Dao
abstract class CallDao : BaseDao<Call>() {
    @Query("DELETE FROM call")
    abstract override fun clearTable()
}
