/*
 * Room DAO for the streak table; it adds only clearTable, a DELETE with no WHERE, so every streak
 * row is removed.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Streak

@Dao
abstract class StreakDao : BaseDao<Streak>() {
    @Query("DELETE FROM streak")
    abstract override fun clearTable()
}
