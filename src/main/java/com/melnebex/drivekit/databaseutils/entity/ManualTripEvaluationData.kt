/*
 * The driver's evaluation of a manual trip. Both fields have defaults and are var, so Room can
 * build it with no arguments and fill in each column.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class ManualTripEvaluationData(var evaluation: Int = 0, var comment: String? = null) : Serializable
