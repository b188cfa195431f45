/*
 * Bridges a manual-trip information edit result to the caller's query listener and passes the
 * finished status through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditInformationCallback(
    private val tag: String,
    private val listener: ManualTripEditInformationQueryListener
) : ManualTripEditCallback {

    override fun onEditFinished(status: ManualTripEditStatus) {
        // The information tag is derived from the given trip tag, and the request listener kept
        // under it is dropped before the caller is notified.
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getManualTripInformationTag(tag))
        listener.onResponse(status)
    }
}
