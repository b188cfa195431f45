package com.melnebex.drivekit.common.ui.component.triplist.viewModel

import android.content.Context
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem

/**
 * A custom summary of a day's trips, shown in the day header beside the date.
 */
interface DKHeader {
    /** The summary of the trips for the header day; null keeps the default one. */
    fun customTripListHeader(context: Context, headerDay: HeaderDay, trips: List<DKTripListItem>): String?
}
