/*
 * Outcome of a cancel trip request: no error, or the reason failed to send.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

enum class CancelTripStatus {
    NO_ERROR,
    FAILED_TO_SEND_REASON
}
