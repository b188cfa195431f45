/*
 * Serializable data class wrapping a list of safety context entries.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class AdvancedSafety(
    val safetyContext: List<SafetyContext>
) : Serializable
