/*
 * Turns a manual-trip creation result into a call on the caller's query listener. On success it
 * looks up the created trip in the local database, so the caller gets the stored entity rather
 * than just an id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus

internal class ManualTripCreateCallback(val listener: ManualTripCreateQueryListener) : ManualTripCreateListener {
    override fun onCreateResult(status: ManualTripsCreateStatus, tripId: String?) {
        // This tag is a fixed string, not one built by TripRequestUrls from a trip id as the other
        // callbacks do.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-create-id")
        when (status) {
            ManualTripsCreateStatus.SUCCESS -> {
                // A success with a null id still reports SUCCESS but with a null trip; with an id,
                // whatever executeOne returns for it is passed on.
                tripId?.apply {
                    val createdTrip = DbTripAccess.findManualTrip(this).executeOne()
                    listener.onResponse(ManualTripsCreateStatus.SUCCESS, createdTrip)
                } ?: kotlin.run {
                    listener.onResponse(ManualTripsCreateStatus.SUCCESS, null)
                }
            }

            // FAILED and INVALID_DATA carry no trip, and any other status falls to the else
            // branch, where the listener is not called at all.
            ManualTripsCreateStatus.FAILED -> listener.onResponse(ManualTripsCreateStatus.FAILED, null)
            ManualTripsCreateStatus.INVALID_DATA -> listener.onResponse(ManualTripsCreateStatus.INVALID_DATA, null)
            else -> {
                // do nothing
            }
        }
    }
}
