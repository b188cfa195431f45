/*
 * Bundles a local trip id and a cancel reason, turning the reason's toString() text into the
 * request payload. The nested handler, once a status arrives, unregisters the listener registered
 * under that trip's cancel key and logs the status with the id and reason.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip

internal class CancelTripData(localTripId: String, reason: CancelTrip) {

    val tripId = localTripId
    private val cancelReason = reason
    /**
     * Built once at construction, so the reason text sent is fixed for this instance.
     */
    val request = CancelTripRequest(cancelReason.toString())

    class CancelTripStatusHandler(private val tripData: CancelTripData) : CancelTripRequestHolder {

        override fun onStatusReceived(status: CancelTripStatus) {
            NetworkingTaskManager.unregisterRequestListener(TripAnalysisUrls.getCancelTripKey(tripData.tripId))
            DriveKitLog.i("DriveKit Trip Analysis", "CancelTripStatus : $status for localTripId = ${tripData.tripId} and reason = ${tripData.cancelReason}")
        }
    }
}
