package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

/**
 * The driver's scores over time ranges and road contexts, as received at date.
 */
data class Synthesis(
        val date: Date,
        val efficiency: ScoresTimeRange,
        val safety: ScoresTimeRange,
        val phoneDistraction: ScoresTimeRange,
        val speeding: ScoresTimeRange,
        val distance: ScoresTimeRange,
        val scoresRoadContext: List<ScoresRoadContext>,
        val customerData: Map<String, String>?
) : Serializable
