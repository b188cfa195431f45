/*
 * Room DAO for the ranking table; it adds only clearTable, a DELETE with no WHERE, so every
 * ranking row is removed.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Ranking

@Dao
abstract class RankingDao : BaseDao<Ranking>() {
    @Query("DELETE FROM ranking")
    abstract override fun clearTable()
}
