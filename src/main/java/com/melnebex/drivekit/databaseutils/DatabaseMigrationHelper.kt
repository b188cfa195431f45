package com.melnebex.drivekit.databaseutils

import androidx.room.migration.Migration

/**
 * Migrations from earlier schema versions to the current one (17). None is needed yet: a fresh
 * install creates version 17 directly.
 */
object DatabaseMigrationHelper {
    val ALL_MIGRATIONS: Array<Migration> = arrayOf()
}
