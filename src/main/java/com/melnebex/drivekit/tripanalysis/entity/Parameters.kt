/*
 * Identifies a crash record by local trip id, its date and the trip start.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Parameters(
    val localTripId: String,
    val date: String,
    val tripStartDate: String
) : Serializable
