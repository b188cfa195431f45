/*
 * Room DAO for the challenge list; clearTable deletes every challenge row but leaves challenge
 * details in their own table.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Challenge

@Dao
abstract class ChallengeDao : BaseDao<Challenge>() {
    @Query("DELETE FROM `challenge`")
    abstract override fun clearTable()
}
