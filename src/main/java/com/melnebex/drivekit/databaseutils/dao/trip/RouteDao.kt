/*
 * Declares the Room DAO for route rows, adding only clearTable as a delete of every row.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.Route

@Dao
abstract class RouteDao : BaseDao<Route>() {
    @Query("DELETE FROM route")
    abstract override fun clearTable()
}
