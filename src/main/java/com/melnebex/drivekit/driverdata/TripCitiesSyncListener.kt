/*
 * Ends a send-trip-cities request: the listener registered under the trip's cities tag is removed,
 * then the caller gets the status unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.TripCitiesListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

internal class TripCitiesSyncListener(
    private val itinId: String,
    private val sdkListener: TripCitiesQueryListener
) : TripCitiesListener {
    override fun onCitiesUpdated(status: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getSendTripCitiesTag(itinId))
        sdkListener.onResponse(status)
    }
}
