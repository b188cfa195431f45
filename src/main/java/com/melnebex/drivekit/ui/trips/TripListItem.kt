/*
 * Adapts a database trip to DKTripListItem, so the shared trip list can read its dates, cities,
 * statistics and scores.
 */
package com.melnebex.drivekit.ui.trips

import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import java.util.Date

/**
 * A stored trip as the driver data screens list it.
 */
class TripListItem(val trip: DBTrip) : DKTripListItem {
    override fun getItinId(): String = trip.itinId
    override fun getEndDate(): Date = trip.endDate
    /**
     * Missing statistics give 0.0 for both duration and distance.
     */
    override fun getDuration(): Double = trip.tripStatistics?.duration ?: 0.0
    override fun getDistance(): Double = trip.tripStatistics?.distance ?: 0.0
    override fun getDepartureCity(): String = trip.departureCity
    override fun getArrivalCity(): String = trip.arrivalCity

    /**
     * An unscored trip has no score for any data, and DISTANCE never has a score.
     */
    override fun getScore(tripData: TripData): Double? = if (trip.unscored) null else when (tripData) {
        TripData.SAFETY -> trip.safety?.safetyScore
        TripData.ECO_DRIVING -> trip.ecoDriving?.score
        TripData.DISTRACTION -> trip.driverDistraction?.score
        TripData.DISTANCE -> null
    }
}
