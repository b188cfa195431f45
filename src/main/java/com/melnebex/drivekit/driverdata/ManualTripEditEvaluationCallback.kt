/*
 * Bridges a manual-trip evaluation edit result to the caller's query listener and passes the
 * status through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditEvaluationCallback(
    private val tag: String,
    private val listener: ManualTripEditEvaluationQueryListener
) : ManualTripEditCallback {

    override fun onEditFinished(s: ManualTripEditStatus) {
        // The evaluation tag is derived from the given trip tag, and the request listener kept
        // under it is dropped before the caller hears back.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getManualTripEvaluationTag(tag))
        listener.onResponse(s)
    }
}
