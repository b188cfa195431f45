/*
 * Bridges a manual-trip maneuver edit result to the caller's query listener and passes the status
 * through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripManeuverEditCallback

internal class ManualTripEditManeuverCallback(
    private val tag: String,
    private val listener: ManualTripEditManeuverQueryListener
) : ManualTripManeuverEditCallback {

    override fun onEditResult(status: ManualTripEditStatus) {
        // The maneuver tag is derived from the given trip tag, and the request listener kept under
        // it is dropped before the caller is notified.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getManualTripManeuverTag(tag))
        listener.onResponse(status)
    }
}
