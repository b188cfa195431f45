package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * A call found by the analysis: duration in seconds and percent of the trip, distance in metres and
 * percent; status and audioSystem are the names of the database CallType and AudioSystem.
 */
data class CallEvent(
    val start: Double,
    val end: Double,
    val durationS: Int,
    val duration: Int,
    val distanceM: Int,
    val distance: Int,
    val status: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val forbidden: Boolean
) : Serializable
