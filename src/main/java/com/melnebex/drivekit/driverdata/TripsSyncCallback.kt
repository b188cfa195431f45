/*
 * Completes a multi-trip sync that arrives through onDeleteResult. It clears the shared trip sync
 * request callback, maps the boolean to a sync status and returns the trips from the supplied
 * query.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.driverdata.trip.TripDeleteResultListener
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class TripsSyncCallback(private val listener: TripsQueryListener,
                                 private val query: ExecutableQuery<DBTrip>)
    : TripDeleteResultListener {

    override fun onDeleteResult(result: Boolean) {
        DriveKitDriverData.tripSyncRequestListener.setCallback(null)
        val tripsStatus = if (result){
            TripsSyncStatus.NO_ERROR
        } else {
            TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY
        }
        // The query runs whatever the outcome, so a false result still returns the locally stored
        // trips converted with toTrips, flagged as cache only.
        listener.onResponse(tripsStatus, query.executeTrips().toTrips())
    }
}
