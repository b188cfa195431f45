/*
 * Supplies the synthesis cards with recent trips, measured against the device clock at each call.
 */
package com.melnebex.drivekit.ui.synthesiscards

import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration
import java.util.Date

object SynthesisCardsUtils {

    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private const val WEEK = 7L * 24 * 3600 * 1000

    /** The stored motorized trips that ended in the last seven days, newest first. */
    fun getLastWeekTrips(): List<Trip> {
        val since = Date(System.currentTimeMillis() - WEEK)
        // All stored motorized trips are read, and the seven-day cut on end date is applied in
        // memory.
        return DbTripAccess.findTripsOrderByDateDesc(TripListConfiguration.MOTORIZED().getTransportationModes())
            .executeTrips().filter { it.trip.endDate.after(since) }.toTrips()
    }
}
