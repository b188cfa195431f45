/*
 * Declares the Room DAO for safety events; clearTable is bound to a delete of every row in the
 * table.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent

@Dao
abstract class SafetyEventDao : BaseDao<SafetyEvent>() {
    @Query("DELETE FROM safetyevent")
    abstract override fun clearTable()
}
