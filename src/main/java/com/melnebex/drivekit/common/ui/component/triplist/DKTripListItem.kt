package com.melnebex.drivekit.common.ui.component.triplist

import android.content.Context
import java.util.Date

/**
 * One trip of a trip list. Durations are in seconds and distances in metres.
 */
interface DKTripListItem {
    fun getItinId(): String
    fun getEndDate(): Date
    fun getDuration(): Double
    fun getDistance(): Double
    fun getDepartureCity(): String?
    fun getArrivalCity(): String?
    /** The trip's score out of 10 for the given data, or null when it has none. */
    fun getScore(tripData: TripData): Double?
    /** Whether the row shows an info button that runs [infoClickAction]. */
    fun hasInfoActionConfigured(): Boolean = false
    fun infoClickAction(context: Context) {}

    fun getStartDate(): Date = Date(getEndDate().time - (getDuration() * 1000).toLong())
}
