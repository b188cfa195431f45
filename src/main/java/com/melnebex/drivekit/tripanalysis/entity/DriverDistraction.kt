/*
 * Distraction results of a trip: unlock count, duration and distance with their percents, three
 * scores, and the optional calls.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationUnlockPercent: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double,
    val scoreCall: Double,
    val calls: List<CallEvent>?
) : Serializable
