/*
 * Holds a finished SQL string together with its bound values and runs it through a DAO for a
 * single row; queryOne() has already added LIMIT 1.
 */
package com.melnebex.drivekit.databaseutils

import androidx.sqlite.db.SimpleSQLiteQuery

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

class ExecutableQueryOne<T>(private val query: String, private val dao: BaseDao<T>,
                            private val args: Array<Any?> = emptyArray()) {

    /**
     * Execute query
     * @return single entity
     */
    fun executeOne(): T? {
        return dao.findOne(SimpleSQLiteQuery(query, args))
    }

    /**
     * Execute trip query
     * @return single trip with relations
     */
    fun executeOneTrip(): TripWithRelations? {
        // A null result means either that no row matched or that the DAO is not a DBTripDao.
        return if (dao is DBTripDao) dao.findOneTrip(SimpleSQLiteQuery(query, args)) else null
    }
}
