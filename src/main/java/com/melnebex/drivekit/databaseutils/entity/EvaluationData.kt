/*
 * The driver's evaluation of a trip as an integer, with an optional comment.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class EvaluationData(val evaluation: Int, val comment: String?) : Serializable
