package com.melnebex.drivekit.common.ui.component.triplist

/**
 * The value a trip list shows for each trip: one of its scores or its distance.
 */
enum class TripData {
    SAFETY,
    ECO_DRIVING,
    DISTRACTION,
    DISTANCE
}
