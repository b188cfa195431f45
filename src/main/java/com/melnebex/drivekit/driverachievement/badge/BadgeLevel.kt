/*
 * Holds one badge level from the sync response; BadgeRequestListener copies every field into a
 * BadgeCharacteristics, and a level is passed once progressValue reaches threshold.
 */
package com.melnebex.drivekit.driverachievement.badge

import java.io.Serializable

data class BadgeLevel(val nameKey: String,
                      val iconKey: String,
                      val defaultIconKey: String,
                      val descriptionKey: String,
                      val progressKey: String,
                      val progressValue: Double,
                      val congratsKey: String,
                      val threshold: Int): Serializable
