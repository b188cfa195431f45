/*
 * Base of the query builder: it collects where text, ordering and bound values, then joins them
 * onto "SELECT * FROM" the table, giving an executable query.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao

open class RootQuery<T>(tableName: String, private val dao: BaseDao<T>) {

    private val select: String = "SELECT * FROM $tableName"
    internal var where: String = ""
    internal var orderBy: String = ""
    /**
     * The values bound to the ? of where, in order.
     */
    internal val args = mutableListOf<Any?>()
    private var query: String = ""

    /**
     * Build query
     * @return ExecutableQuery object
     */
    fun query(): ExecutableQuery<T> {
        query = select
        query += if (where.isEmpty()) "" else " WHERE $where"
        query += if (orderBy.isEmpty()) "" else " ORDER BY $orderBy"

        // args is copied into a new array at this point, so later conditions on this builder do
        // not change a query that was already built.
        return ExecutableQuery(query, dao, args.toTypedArray())
    }

    /**
     * Build a limit 1 query
     * @return ExecutableQueryOne object
     */
    fun queryOne(): ExecutableQueryOne<T> {
        query = select
        query += if (where.isEmpty()) "" else " WHERE $where"
        query += if (orderBy.isEmpty()) "" else " ORDER BY $orderBy"
        query += " LIMIT 1"

        return ExecutableQueryOne(query, dao, args.toTypedArray())
    }
}
