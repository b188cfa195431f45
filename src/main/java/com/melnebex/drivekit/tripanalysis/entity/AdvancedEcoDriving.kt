/*
 * Serializable data class wrapping a list of eco-driving context entries.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.driverdata.trip.EcoDrivingContext
import java.io.Serializable

data class AdvancedEcoDriving(
    val ecoDrivingContext: List<EcoDrivingContext>
) : Serializable
