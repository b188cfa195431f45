/*
 * Carries the identifier the server assigns to a newly created manual trip.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

data class ManualTripCreateResponse(val manualTripId: String)
