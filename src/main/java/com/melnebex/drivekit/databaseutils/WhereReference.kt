package com.melnebex.drivekit.databaseutils

import java.util.Date

/**
 * Adds one condition to the where clause of query and returns that same query, so conditions
 * chain with and() / or(). Values are bound as parameters: a Date as its epoch milliseconds (as
 * Converters stores it), a Boolean as 1 or 0, numbers and strings as they are.
 */
class WhereReference<T>(private val query: Query<T>) {

    fun whereEqualTo(field: String, value: Any): Query<T> = where(field, "=", value)

    fun whereGreaterThan(field: String, value: Any): Query<T> = where(field, ">", value)

    fun whereGreaterThanOrEqual(field: String, value: Any): Query<T> = where(field, ">=", value)

    fun whereLessThan(field: String, value: Any): Query<T> = where(field, "<", value)

    fun whereLessThanOrEqual(field: String, value: Any): Query<T> = where(field, "<=", value)

    /**
     * An empty list matches no row.
     */
    fun whereIn(field: String, values: List<*>): Query<T> {
        append("`$field` IN (${values.joinToString { "?" }})")
        values.forEach { query.args.add(toSqlValue(it)) }
        return query
    }

    /**
     * Leaves the where clause as it is, so every row is selected.
     */
    fun noFilter(): Query<T> = query

    private fun where(field: String, operator: String, value: Any): Query<T> {
        append("`$field` $operator ?")
        query.args.add(toSqlValue(value))
        return query
    }

    private fun append(condition: String) {
        query.where += if (query.where.isEmpty()) condition else " $condition"
    }

    private fun toSqlValue(value: Any?): Any? = if (value is Date) Converters.dateToTimestamp(value) else value
}
