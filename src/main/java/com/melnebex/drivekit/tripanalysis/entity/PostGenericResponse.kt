/*
 * Immutable Serializable result record that holds a status flag, an identifier string and a
 * non-null comment list. After these come nullable sections for statistics, eco-driving, fuel,
 * safety, wear, pollutants, distraction, logbook and event lists. As a data class it gets
 * value-based equals, hashCode and a shallow copy.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.driverdata.trip.FuelEstimation
import java.io.Serializable
import java.util.Date

/**
 * Only status, itinId and comments are non-nullable, so callers must null-check every other
 * section before reading it.
 */
data class PostGenericResponse(val status: Boolean,
                               val itinId: String,
                               val comments: List<Comment>,
                               val account: Account?,
                               val itineraryStatistics: ItineraryStatistics?,
                               val ecoDriving: EcoDriving?,
                               val fuelEstimation: FuelEstimation?,
                               val safety: Safety?,
                               val advancedEcoDriving: AdvancedEcoDriving?,
                               val advancedFuelEstimation: AdvancedFuelEstimation?,
                               val advancedSafety: AdvancedSafety?,
                               val pollutants: Pollutants?,
                               val tireWear: TireWear?,
                               val brakeWear: BrakeWear?,
                               val tripAdvicesData: List<TripAdviceData>?,
                               val driverDistraction: DriverDistraction?,
                               val itineraryData: ItineraryData?,
                               val endDate: Date?,
                               val logbook: Logbook?,
                               val safetyEvents: List<SafetyEvent>?,
                               val callEvents: List<CallEvent>?,
                               val speedingEvents: List<SpeedingEvents>?,
                               val speedingStatistics: SpeedingStatistics?) : Serializable {


}
