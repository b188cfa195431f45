package com.melnebex.drivekit.common.ui.component.triplist

import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay

/**
 * What a DKTripListView shows and whom it tells: the trips, the value shown for each, the day
 * headers, and the tap and swipe-to-refresh callbacks.
 */
interface DKTripList {
    fun onTripClickListener(itinId: String)
    fun getTripData(): TripData
    fun getTripsList(): List<DKTripListItem>
    fun getHeaderDay(): HeaderDay
    fun onSwipeToRefresh()
    fun canSwipeToRefresh(): Boolean
    /** A header that replaces the day headers' summary; null keeps the one the header day gives. */
    fun getCustomHeader(): DKHeader?
    /** True lists each day's trips newest first; days always come newest first. */
    fun getDayTripDescendingOrder(): Boolean
}
