/*
 * Serializable holder for a trip's list of safety contexts.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.tripanalysis.entity.SafetyContext
import java.io.Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>) : Serializable
