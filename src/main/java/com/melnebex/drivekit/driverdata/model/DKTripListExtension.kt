/*
 * Turns a list of BaseTrip into trip list rows, one per trip in the same order. Each row reads its
 * values from its trip on demand. Every row reports an info action, which passes the trip and the
 * context to the reset listener.
 */
package com.melnebex.drivekit.driverdata.model

import android.content.Context
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.model.enums.TripsListViewType
import com.melnebex.tripmanager.model.itinerary.BaseTrip
import java.util.Date

/**
 * The app's recorded and manual trips as rows of the SDK trip list; each row's info button goes to
 * [listener].
 */
fun List<BaseTrip>.toDKTripList(viewType: TripsListViewType, listener: OnClickResetTripListener): List<DKTripListItem> =
    map { BaseTripListItem(it, listener) }

private class BaseTripListItem(val trip: BaseTrip, val listener: OnClickResetTripListener) : DKTripListItem {
    override fun getItinId(): String = trip.itinId
    override fun getEndDate(): Date = trip.endDate
    override fun getDuration(): Double = trip.duration
    override fun getDistance(): Double = trip.distance
    override fun getDepartureCity(): String? = trip.departureCity
    override fun getArrivalCity(): String? = trip.arrivalCity
    /**
     * Scores come from the trip's safety, eco-driving or distraction data. A missing block gives
     * null, as every DKManualTrip does, and DISTANCE never has a score.
     */
    override fun getScore(tripData: TripData): Double? = when (tripData) {
        TripData.SAFETY -> trip.dkSafety?.safetyScore
        TripData.ECO_DRIVING -> trip.dkEcoDriving?.score
        TripData.DISTRACTION -> trip.dkDriverDistraction?.score
        TripData.DISTANCE -> null
    }
    override fun hasInfoActionConfigured(): Boolean = true
    override fun infoClickAction(context: Context) = listener.onClickTripReset(trip, context)
}
