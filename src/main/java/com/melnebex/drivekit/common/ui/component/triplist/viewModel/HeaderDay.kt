package com.melnebex.drivekit.common.ui.component.triplist.viewModel

/**
 * What a day header sums up over the day's trips, beside the date.
 */
enum class HeaderDay {
    DURATION_DISTANCE,
    DISTANCE,
    DURATION
}
