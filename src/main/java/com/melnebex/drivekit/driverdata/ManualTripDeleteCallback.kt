/*
 * Forwards a manual-trip delete status to the caller's query listener after dropping the request
 * listener kept under the delete tag derived from the given tag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus

internal class ManualTripDeleteCallback(val tag: String, val listener: ManualTripDeleteQueryListener) : ManualTripDeleteListener {
    override fun onDeleteResult(status: ManualTripDeleteStatus) {
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getManualTripDeleteTag(tag))
        // No local database row is removed here; only the status is passed on.
        listener.onResponse(status)
    }
}
