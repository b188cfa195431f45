/*
 * Room entity holding one badge per theme, with its category and a list of per-level
 * characteristics. Since theme is the primary key, at most one row exists per theme.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room cannot store a List or an enum column natively, so badgeCharacteristics and category depend
 * on registered type converters.
 */
@Entity
data class Badge(
        @PrimaryKey val theme: String,
        val badgeCharacteristics: List<BadgeCharacteristics>,
        val category: BadgeCategory
) : Serializable
