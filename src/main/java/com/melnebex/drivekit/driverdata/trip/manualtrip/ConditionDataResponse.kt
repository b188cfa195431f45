package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

/**
 * weather and context are the values of the Weather and Context enums.
 */
data class ConditionDataResponse(val dayTimeTrip: Boolean, val weekDay: Boolean, val weather: Int?, val context: Int?) : Serializable
