/*
 * Declares the Room DAO for safety context rows; clearTable is bound to a delete of every row in
 * that table.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.SafetyContext

@Dao
abstract class SafetyContextDao : BaseDao<SafetyContext>() {
    @Query("DELETE FROM safetycontext")
    abstract override fun clearTable()
}
