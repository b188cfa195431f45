/*
 * Bridges a manual-trip condition edit result to the caller's query listener and passes the status
 * through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditConditionCallback(
    val tag: String,
    private val listener: ManualTripEditConditionQueryListener
) : ManualTripEditListener {

    override fun onEditResult(s: ManualTripEditStatus) {
        // The condition tag is derived from the given trip tag, and the request listener kept
        // under it is dropped before the caller hears back.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getManualTripConditionTag(tag))
        listener.onResponse(s)
    }
}
