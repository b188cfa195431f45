/*
 * The scores a Synthesis reports over time ranges. Each constant matches one ScoresTimeRange field
 * of Synthesis.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

enum class SynthesisType : Serializable {
    EFFICIENCY,
    SAFETY,
    PHONE_DISTRACTION,
    SPEEDING,
    DISTANCE
}
