/*
 * One level of a badge: the level itself, localisation keys for its texts and icons, the driver's
 * progress value and the threshold that level needs.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class BadgeCharacteristics(
        val level: Level,
        val nameKey: String,
        val iconKey: String,
        val defaultIconKey: String,
        val descriptionKey: String,
        val progressKey: String,
        val progressValue: Double,
        val congratsKey: String,
        val threshold: Int
) : Serializable
