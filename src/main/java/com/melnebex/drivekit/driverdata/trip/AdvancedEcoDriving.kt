/*
 * Serializable holder for a trip's list of eco-driving contexts.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedEcoDriving(val ecoDrivingContext: List<EcoDrivingContext>) : Serializable
