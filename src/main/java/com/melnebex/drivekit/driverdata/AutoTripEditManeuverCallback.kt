/*
 * Bridges an auto-trip maneuver edit result to the caller's query listener and passes the status
 * through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus

internal class AutoTripEditManeuverCallback(val tag: String, val listener: AutoTripEditManeuverQueryListener)
    : AutoTripEditManeuverListener {
    override fun onEditResult(status: AutoTripEditStatus) {
        // The maneuver tag is derived from the given trip tag, and the request listener kept under
        // it is dropped before the caller is notified.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getAutoTripManeuverTag(tag))
        listener.onResponse(status)
    }
}
