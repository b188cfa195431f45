/*
 * Bridges an auto-trip evaluation edit result to the caller's query listener and passes the status
 * through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus

internal class AutoTripEditEvaluationCallback(val tag: String, val listener: AutoTripEditEvaluationQueryListener)
    : AutoTripEditEvaluationListener {
    override fun onEditResult(status: AutoTripEditStatus) {
        // The tag is derived from the given trip tag, and the request listener kept under it is
        // dropped before the caller is notified.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getAutoTripEvaluationTag(tag))
        listener.onResponse(status)
    }
}
