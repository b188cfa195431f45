package com.melnebex.drivekit.databaseutils.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * What every table's DAO offers: inserts replace a row with the same primary key, deletes match
 * on the primary key, and find / findOne run a query built by the query classes.
 */
abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: List<T>)

    @Delete
    abstract fun delete(entity: T)

    @Delete
    abstract fun delete(entity: List<T>)

    abstract fun clearTable()

    @RawQuery
    abstract fun find(query: SupportSQLiteQuery): List<T>

    @RawQuery
    abstract fun findOne(query: SupportSQLiteQuery): T?
}
