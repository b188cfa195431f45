/*
 * Coaching themes with integer codes, convertible both ways through the companion lookups.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

/**
 * Codes are not contiguous (0 to 7, 100 to 110, 200 and 201), so ordinal cannot stand in for
 * theme.
 */
enum class DKCoachingTheme(val theme: Int) : Serializable {
    GENERAL(0),
    INFORMATION(1),
    WARNING(2),
    GOAL(3),
    REMINDER(4),
    SCHEDULE(5),
    CONGRATS(6),
    REWARD(7),
    PLACEHOLDER(100),
    ECO_DRIVING(101),
    SAFETY(102),
    ROAD_PREVENTION(103),
    WEATHER(104),
    MAINTENANCE(105),
    DRIVING_TECHNIQUE(106),
    LAW(107),
    FACT_AND_FIGURES(108),
    FUN(109),
    GIFT(110),
    WEEKLY(200),
    MONTHLY(201);

    companion object {
        /**
         * Linear search over all constants; a null or unknown code such as 50 returns GENERAL, the
         * same result as code 0.
         */
        fun getEnum(value: Int?): DKCoachingTheme {
            for (type: DKCoachingTheme in values()) {
                if (type.theme == value) {
                    return type
                }
            }
            return GENERAL
        }

        /**
         * Matches by name and returns that constant's theme, e.g. PLACEHOLDER gives 100.
         */
        fun getValue(coachingTheme: DKCoachingTheme): Int {
            var value = 0
            for (type: DKCoachingTheme in values()) {
                if (type.name == coachingTheme.name)
                    value =  type.theme
            }

            return value
        }
    }
}
