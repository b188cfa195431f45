package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * A phone call during a trip. status and audioSystem are CallType and AudioSystem constant names.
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
