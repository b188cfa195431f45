/*
 * Wraps one non-null message string; equality and copy come from data class.
 */
package com.melnebex.drivekit.tripanalysis.entity

data class SharePositionResponse (
    val message: String
)
