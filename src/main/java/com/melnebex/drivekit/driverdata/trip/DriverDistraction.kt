/*
 * Holds a trip's distraction figures: the unlock count with its duration, distance and their
 * percentages. It also has the overall, unlock and call scores, and the call events, which may be
 * null.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.tripanalysis.entity.CallEvent
import java.io.Serializable

data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationPercentUnlock: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double,
    val scoreCall: Double,
    val calls: List<CallEvent>?
) : Serializable
