/*
 * Holds one streak theme's best and current results as received, with the theme still a raw
 * string.
 */
package com.melnebex.drivekit.driverachievement.streak

import java.io.Serializable

internal data class StreakResponse(
    val best: StreakResult,
    val current: StreakResult,
    val theme: String) : Serializable
