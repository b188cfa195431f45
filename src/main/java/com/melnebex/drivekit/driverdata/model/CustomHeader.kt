package com.melnebex.drivekit.driverdata.model

import android.content.Context
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.utils.DateConverter
import com.melnebex.utils.DistanceUtils

/**
 * The app's day headers: distance and duration in the app's own units (metres under a kilometre,
 * durations rounded up to the minute).
 */
class CustomHeader : DKHeader {

    override fun customTripListHeader(context: Context, headerDay: HeaderDay, trips: List<DKTripListItem>): String {
        val distance = DistanceUtils.formatDistanceHumanReadable(context, trips.sumOf { it.getDistance() }).joinToString(" ")
        val duration = DateConverter.convertTripDuration(trips.sumOf { it.getDuration() })
        return when (headerDay) {
            HeaderDay.DURATION_DISTANCE -> "$duration - $distance"
            HeaderDay.DISTANCE -> distance
            HeaderDay.DURATION -> duration
        }
    }
}
