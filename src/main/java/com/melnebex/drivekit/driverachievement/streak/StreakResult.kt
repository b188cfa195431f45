/*
 * Holds one received streak's figures, which are copied field for field into the stored
 * StreakResult.
 */
package com.melnebex.drivekit.driverachievement.streak

import java.io.Serializable
import java.util.Date

internal data class StreakResult(
    val distance: Double,
    val duration: Double,
    val startDate: Date,
    val endDate: Date,
    val tripNumber: Int) : Serializable
