package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * Data class to hold evaluation and comment information.
 *
 * @property evaluation The evaluation score ([Int]).
 * @property comment The associated comment, if any ([String]).
 */
data class EvaluationData(val evaluation: Int, val comment: String?) : Serializable
