package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao

/**
 * A query whose where clause, its values and its order are fixed.
 */
class SortedQuery<T>(tableName: String, dao: BaseDao<T>, where: String, orderBy: String, args: List<Any?>)
    : RootQuery<T>(tableName, dao) {

    init {
        this.where = where
        this.orderBy = orderBy
        this.args.addAll(args)
    }
}
