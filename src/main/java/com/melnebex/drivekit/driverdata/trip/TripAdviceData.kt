package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * An advice given on a trip, with the driver's evaluation when there is one.
 */
data class TripAdviceData(
    val id: String,
    val title: String?,
    val message: String?,
    val messageId: String?,
    val theme: String?,
    val adviceEvaluation: AdviceEvaluation?
) : Serializable {

    data class AdviceEvaluation(val evaluation: Int, val feedback: Int, val comment: String?) : Serializable
}
