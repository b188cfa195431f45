package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Data class to hold evaluation and comment information for a request.
 *
 * @property evaluation The evaluation score (Int).
 * @property comment The associated comment, if any([String]).
 */
data class EvaluationDataRequest(val evaluation: Int = 0, val comment: String? = null) : Serializable
