/*
 * Serializable payload carrying a trip cancel reason as plain text.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import java.io.Serializable

data class CancelTripRequest(val reason: String): Serializable
