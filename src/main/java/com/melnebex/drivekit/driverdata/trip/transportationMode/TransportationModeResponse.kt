/*
 * Server reply to a mode declaration, carrying only a message string.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

internal data class TransportationModeResponse(val message: String)
