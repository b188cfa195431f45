/*
 * Room DAO for the badge table; it adds only clearTable, a DELETE with no WHERE, so every badge
 * row is removed.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Badge

@Dao
abstract class BadgeDao : BaseDao<Badge>() {
    @Query("DELETE FROM badge")
    abstract override fun clearTable()
}
