/*
 * Room DAO for challenge details; clearTable empties the whole table, and SQLite matches its
 * lower-case name case-insensitively against ChallengeDetail.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail

@Dao
abstract class ChallengeDetailDao : BaseDao<ChallengeDetail>() {
    @Query("DELETE FROM `challengedetail`")
    abstract override fun clearTable()
}
