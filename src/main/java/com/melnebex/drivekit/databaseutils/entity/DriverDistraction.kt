/*
 * Phone-distraction results for a trip: the unlock count, unlock duration and distance with their
 * percentages, and the overall, unlock and call scores.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class DriverDistraction(val nbUnlock: Int, val durationUnlock: Double, val durationPercentUnlock: Double,
                             val distanceUnlock: Double, val distancePercentUnlock: Double, val score: Double,
                             val scoreUnlock: Double, val scoreCall: Double) : Serializable
