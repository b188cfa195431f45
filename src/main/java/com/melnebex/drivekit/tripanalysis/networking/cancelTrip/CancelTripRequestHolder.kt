/*
 * Receives the status of a cancel trip request.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

interface CancelTripRequestHolder {
    fun onStatusReceived(status: CancelTripStatus)
}
