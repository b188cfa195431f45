package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * A call during the trip, start and end in seconds on the trip's clock.
 */
data class PhoneCallRequest(
    val start: Double,
    val end: Double,
    val callStatus: String,
    val audioSystem: String,
    val inputTypes: String?,
    val outputType: String?,
    val productName: String?,
    val nearPercentage: Int,
    val deviceId: Int
) : Serializable
