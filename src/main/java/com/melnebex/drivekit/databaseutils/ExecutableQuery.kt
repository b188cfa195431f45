package com.melnebex.drivekit.databaseutils

import androidx.sqlite.db.SimpleSQLiteQuery

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

class ExecutableQuery<T>(private var query: String, private val dao: BaseDao<T>,
                         private val args: Array<Any?> = emptyArray()) {

    /**
     * Limit number of rows to retrieve
     * @return ExecutableQuery object
     */
    fun limit(limit: Int): ExecutableQuery<T> {
        // Call at most once, and only on a query that has no LIMIT yet. Each call appends another
        // LIMIT clause to the same string.
        query += " LIMIT $limit"
        return this
    }

    /**
     * Execute query
     * @return List of entities
     */
    fun execute(): List<T> {
        // The SQL string is run exactly as built, with the values its conditions bound.
        return dao.find(SimpleSQLiteQuery(query, args))
    }

    /**
     * Execute trip query
     * @return List of entities
     */
    fun executeTrips(): List<TripWithRelations> {
        // Any DAO other than DBTripDao yields an empty list, not an error.
        return if (dao is DBTripDao) dao.findTrips(SimpleSQLiteQuery(query, args))
        else emptyList()
    }
}
