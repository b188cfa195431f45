/*
 * Serializable value: a SynthesisType plus overall, current-week and current-month Double values.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ScoresTimeRange(val synthesisType: SynthesisType,
                           val overall: Double, val currentWeek: Double, val currentMonth: Double) : Serializable
