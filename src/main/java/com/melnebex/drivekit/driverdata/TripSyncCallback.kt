/*
 * Completes a single-trip sync that arrives through onDeleteResult. It clears the shared trip sync
 * request callback, then returns the trip from the supplied query converted with toTrip, or null
 * if the query finds none.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.driverdata.trip.TripDeleteResultListener
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class TripSyncCallback(private val listener: TripQueryListener,
                                private val one: ExecutableQueryOne<DBTrip>) : TripDeleteResultListener{

    override fun onDeleteResult(result: Boolean) {
        DriveKitDriverData.tripSyncRequestListener.setCallback(null)
        if (result){
            // Both branches run the same query, so a failed sync still returns the cached trip,
            // only with FAILED_TO_SYNC_TRIPS_CACHE_ONLY.
            listener.onResponse(TripsSyncStatus.NO_ERROR, one.executeOneTrip()?.toTrip())
        } else {
            listener.onResponse(TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY, one.executeOneTrip()?.toTrip())
        }
    }
}
