/*
 * Report categories identified by their constant names, with a string lookup that yields null when
 * nothing matches.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

enum class DKReportType: Serializable {
    ECO_DRIVING,
    SAFETY,
    DISTRACTION;

    companion object {
        /**
         * Exact, case-sensitive match: "safety" or null give null rather than a default constant.
         */
        fun getEnum(value: String?): DKReportType? {
            return when (value) {
                "ECO_DRIVING" -> ECO_DRIVING
                "SAFETY" -> SAFETY
                "DISTRACTION" -> DISTRACTION
                else -> null
            }
        }
    }
}
