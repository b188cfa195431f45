package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao

class Query<T>(private val tableName: String, private val dao: BaseDao<T>)
    : RootQuery<T>(tableName, dao) {

    /**
     * Maps to SQL ASC and DESC in orderBy.
     */
    enum class Direction {
        ASCENDING,
        DESCENDING
    }

    /**
     * Add operator AND
     * @return WhereReference object
     */
    fun and(): WhereReference<T> {
        where += " AND"
        // This only appends the operator. The returned WhereReference must add the next condition,
        // or the SQL ends in a dangling AND. No parentheses are added, so SQL precedence applies:
        // a OR b AND c means a OR (b AND c).
        return WhereReference(this)
    }

    /**
     * Add operator OR
     * @return WhereReference object
     */
    fun or(): WhereReference<T> {
        where += " OR"
        return WhereReference(this)
    }

    /**
     * Create an order by clause
     * @param field String
     * @param direction Direction
     * @return SortedQuery object
     */
    fun orderBy(field: String, direction: Direction): SortedQuery<T> {
        // The field text is inserted verbatim, so it must be a valid column name of this table.
        orderBy = when (direction) {
            Direction.ASCENDING -> "$field ASC"
            Direction.DESCENDING -> "$field DESC"
        }
        // Kotlin strings are immutable, so the SortedQuery keeps the where and orderBy values (and
        // a copy of the bound values) as of this call.
        return SortedQuery(tableName, dao, where, orderBy, args)
    }
}
