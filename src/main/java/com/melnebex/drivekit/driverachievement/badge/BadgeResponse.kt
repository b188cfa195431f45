/*
 * Describes one badge theme from the sync response, with its levels in order.
 */
package com.melnebex.drivekit.driverachievement.badge

import java.io.Serializable

data class BadgeResponse(val themeKey: String, val levels: List<BadgeLevel>): Serializable
