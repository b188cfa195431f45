/*
 * Room data access for trips: BaseDao's shared operations, a clearTable that deletes every dbtrip
 * row, and two raw-query reads that each run in one transaction and return trips with their
 * related rows, either as a list or as the first match or null.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

@Dao
abstract class DBTripDao : BaseDao<DBTrip>() {
    @Query("DELETE FROM dbtrip")
    abstract override fun clearTable()

    @Transaction
    @RawQuery
    abstract fun findTrips(query: SupportSQLiteQuery): List<TripWithRelations>

    @Transaction
    @RawQuery
    abstract fun findOneTrip(query: SupportSQLiteQuery): TripWithRelations?
}
