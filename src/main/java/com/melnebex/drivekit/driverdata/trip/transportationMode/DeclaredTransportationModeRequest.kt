/*
 * Request payload for a mode declaration. The passenger flag defaults to false and the comment may
 * be null.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import java.io.Serializable

internal data class DeclaredTransportationModeRequest(val transportationMode: String, val passenger: Boolean = false, val comment : String?): Serializable
