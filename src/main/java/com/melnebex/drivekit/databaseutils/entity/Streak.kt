/*
 * Room entity holding the best and current streak for each theme. theme is the primary key, so
 * there is one row per theme.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The Best_ and Current_ prefixes keep the two StreakResult column sets apart, because both embed
 * the same type.
 */
@Entity
data class Streak(
        @PrimaryKey val theme: StreakTheme,
        @Embedded(prefix = "Best_") val best: StreakResult,
        @Embedded(prefix = "Current_") val current: StreakResult
) : Serializable
