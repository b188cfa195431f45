package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * weather and context are the values of the Weather and Context enums.
 */
data class ConditionDataRequest(
    val dayTimeTrip: Boolean?,
    val weekDay: Boolean?,
    val weather: Int?,
    val context: Int?
) : Serializable
