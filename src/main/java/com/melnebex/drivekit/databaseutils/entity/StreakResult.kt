/*
 * Serializable streak record; start and end Dates may be null, trip count is Int.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

data class StreakResult(val distance: Double, val duration: Double, val startDate: Date?, val endDate: Date?, val tripNumber: Int) : Serializable
