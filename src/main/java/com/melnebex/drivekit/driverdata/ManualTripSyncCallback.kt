/*
 * Completes a manual-trip sync by clearing the shared manual-trip sync request listener, mapping
 * the boolean outcome to a sync status and handing the caller the rows from the supplied query.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus

internal class ManualTripSyncCallback(
    private val listener: ManualTripSyncQueryListener,
    private val query: ExecutableQuery<ManualTrip>,
) : com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncCallback {

    override fun onSyncResult(result: Boolean) {
        DriveKitDriverData.manualTripSyncRequestListener.setListener(null)
        val syncStatus = if (result) {
            ManualTripsSyncStatus.SUCCESS
        } else {
            ManualTripsSyncStatus.FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY
        }
        // The query runs in both cases, so on FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY the caller
        // still receives whatever is stored locally.
        listener.onResponse(syncStatus, query.execute())
    }
}
