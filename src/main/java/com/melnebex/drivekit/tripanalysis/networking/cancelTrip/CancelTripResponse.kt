/*
 * Response to a cancel trip request, holding only its message.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

data class CancelTripResponse(val message: String)
