/*
 * A manual trip's evaluation as returned: an evaluation value and an optional comment.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

data class EvaluationDataResponse(val evaluation: Int, val comment: String?) : Serializable
