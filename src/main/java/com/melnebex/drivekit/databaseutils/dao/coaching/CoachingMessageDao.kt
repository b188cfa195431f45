/*
 * Room data access for coaching messages: BaseDao supplies the shared operations, and clearTable
 * deletes every row of the coachingmessage table.
 */
package com.melnebex.drivekit.databaseutils.dao.coaching

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage

@Dao
abstract class CoachingMessageDao : BaseDao<CoachingMessage>() {
    @Query("DELETE FROM `coachingmessage`")
    abstract override fun clearTable()
}
