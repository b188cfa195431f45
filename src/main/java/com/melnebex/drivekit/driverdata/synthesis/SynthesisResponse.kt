/*
 * Gives the shape of the synthesis answer. It holds five scores, each overall, for the current
 * week and for the current month. It also has a breakdown by road context and optional customer
 * data.
 */
package com.melnebex.drivekit.driverdata.synthesis

/**
 * The driver's scores over time ranges and by road context. roadContext is a RoadContext constant
 * name.
 */
internal data class SynthesisResponse(
    val scoresTimeRange: ScoresTimeRangeResponse,
    val scoresRoadContext: List<ScoresRoadContextResponse>,
    val customerData: HashMap<String, String>?
) {
    /**
     * Each of the five fields is one ScoreResponse holding its three time ranges.
     */
    data class ScoresTimeRangeResponse(
        val efficiency: ScoreResponse,
        val safety: ScoreResponse,
        val phoneDistraction: ScoreResponse,
        val speeding: ScoreResponse,
        val distance: ScoreResponse
    )

    data class ScoreResponse(val overall: Double, val currentWeek: Double, val currentMonth: Double)

    /**
     * One entry per road context, with its distance, duration, efficiency score and safety score.
     */
    data class ScoresRoadContextResponse(
        val roadContext: String,
        val distance: Double,
        val duration: Double,
        val efficiencyScore: Double,
        val safetyScore: Double
    )
}
