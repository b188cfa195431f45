/*
 * Declares the Room DAO for per-speed-limit trip rows, inheriting the BaseDao operations and
 * binding clearTable to a delete of every row.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext

@Dao
abstract class SpeedLimitContextDao : BaseDao<SpeedLimitContext>() {
    @Query("DELETE FROM speedlimitcontext")
    abstract override fun clearTable()
}
