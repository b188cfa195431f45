/*
 * Answers a trip query, first fetching safety events when the stored trip has not synced them.
 * GetTripCallback forwards the result at once, or registers a TripSafetyEventsRequestListener
 * under the safety-events tag and starts the sync. SafetyEventsSyncListener then removes that
 * registration, answers the caller, and on success marks the stored DBTrip as synced.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripCallback
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSafetyEventsRequestListener
import com.melnebex.drivekit.driverdata.trip.TripSync
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class GetTripCallback(
    private val itinId: String,
    private val sdkListener: TripQueryListener
) :
    TripQueryListener {
    override fun onResponse(status: TripsSyncStatus, trip: Trip?) {
        // A null trip is passed on with its status, with no database lookup.
        if (trip == null) {
            sdkListener.onResponse(status, trip)
        } else {
            val dbTrip = DbTripAccess.findTrip(itinId).executeOne()
            // A trip missing from the database, or one whose safety events are already synced,
            // skips the extra request.
            if (dbTrip != null && !dbTrip.safetyEventsSynced) {
                NetworkingTaskManager.registerRequestListener(
                    TripRequestUrls.getSafetyEventsRequestTag(
                        itinId
                    ),
                    TripSafetyEventsRequestListener(
                        itinId,
                        SafetyEventsSyncListener(
                            itinId,
                            sdkListener,
                            status,
                            dbTrip
                        )
                    )
                )
                // The listener is registered under the tag before the sync is started.
                TripSync().initTripSafetyEventsSync(itinId)
            } else {
                sdkListener.onResponse(status, trip)
            }
        }
    }

    class SafetyEventsSyncListener(
        private val itinId: String,
        private val sdkListener: TripQueryListener,
        private val status: TripsSyncStatus,
        private val dbTrip: DBTrip
    ) : TripCallback {
        override fun onTripResult(trip: Trip?) {
            NetworkingTaskManager.unregisterRequestListener(
                TripRequestUrls.getSafetyEventsRequestTag(
                    itinId
                )
            )
            // On failure the caller gets FAILED_TO_SYNC_SAFETY_EVENTS instead of the first status,
            // with whatever trip the database holds, which may be null.
            if (trip == null) {
                sdkListener.onResponse(
                    TripsSyncStatus.FAILED_TO_SYNC_SAFETY_EVENTS,
                    DbTripAccess.findTrip(itinId).executeOneTrip()?.toTrip()
                )
            } else {
                sdkListener.onResponse(status, trip)
                // The flag is set on the DBTrip read before the sync, after the caller is
                // answered, so a later query skips the extra request.
                dbTrip.safetyEventsSynced = true
                DbTripAccess.saveTrip(dbTrip)
            }
        }
    }
}
