/*
 * Enum of streak themes with a lookup from an exact name string.
 */
package com.melnebex.drivekit.databaseutils.entity

enum class StreakTheme {
    PHONE_DISTRACTION,
    SAFETY,
    SPEEDING,
    ACCELERATION,
    BRAKE,
    ADHERENCE,
    CALL;

    companion object {
        /**
         * Linear, case-sensitive match on name; unknown input throws IllegalArgumentException
         * rather than returning null.
         */
        fun getEnum(value: String): StreakTheme {
            StreakTheme.values().forEach {
                if (it.name == value) return it
            }
            throw IllegalArgumentException("Theme not found")
        }
    }
}
