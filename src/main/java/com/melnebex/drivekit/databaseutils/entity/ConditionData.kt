/*
 * Mutable, serializable bundle of two boolean flags plus a Weather and a Context value.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ConditionData(
        var dayTimeTrip: Boolean,
        var weekDay: Boolean,
        var weather: Weather,
        var context: Context
) : Serializable
