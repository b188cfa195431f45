/*
 * Declares the Room DAO for manual trips. clearTable deletes every row, and two raw-query lookups,
 * each run in a transaction, return all matching trips or at most one, null when none matches.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.ManualTrip

@Dao
abstract class ManualTripDao : BaseDao<ManualTrip>() {
    @Query("DELETE FROM manualtrip")
    abstract override fun clearTable()

    @Transaction
    @RawQuery
    abstract fun findManualTrips(query: SupportSQLiteQuery): List<ManualTrip>

    @Transaction
    @RawQuery
    abstract fun findOneManualTrip(query: SupportSQLiteQuery): ManualTrip?
}
