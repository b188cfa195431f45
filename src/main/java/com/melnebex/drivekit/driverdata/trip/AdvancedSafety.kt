package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>) : Serializable
