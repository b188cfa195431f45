/*
 * Holds one trip's analysis result as a serializable value: ids, a status flag, comments and
 * nullable blocks for eco-driving, safety, distraction, fuel, wear, pollutants, events and other
 * analyses. Its only method, isScored, reads just the safety and eco-driving blocks to decide
 * whether the trip counts as scored.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.tripanalysis.entity.AdvancedFuelEstimation
import com.melnebex.drivekit.tripanalysis.entity.BrakeWear
import com.melnebex.drivekit.tripanalysis.entity.Comment
import com.melnebex.drivekit.tripanalysis.entity.EcoDriving
import com.melnebex.drivekit.tripanalysis.entity.ItineraryData
import com.melnebex.drivekit.tripanalysis.entity.ItineraryStatistics
import com.melnebex.drivekit.tripanalysis.entity.Logbook
import com.melnebex.drivekit.tripanalysis.entity.Pollutants
import com.melnebex.drivekit.tripanalysis.entity.Safety
import com.melnebex.drivekit.tripanalysis.entity.SafetyEvent
import com.melnebex.drivekit.tripanalysis.entity.TireWear
import java.io.Serializable
import java.util.Date
import java.util.HashMap

/**
 * TripResponse class
 *
 * This class corresponds to the trip response with the different values
 * It can be specified if there is an error and/or if it has been scored
 */
data class TripResponse(
    val status: Boolean,
    val itinId: String,
    val comments: List<Comment>,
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
    val vehicleId: String,
    val distractionEvents: List<DistractionEvent>?,
    val specificData: HashMap<String, Any>?,
    val declaredTransportationMode: DeclaredTransportationMode?,
    val maneuverData: ManeuverData?,
    val evaluationData: EvaluationData?,
    val speedingStatistics: SpeedingStatistics?
) : Serializable {

    /**
     * Returns true only when safety and eco-driving are both present and both scores are real
     * numbers no greater than 10. For example, safetyScore 8.5 with eco score 7.0 gives true,
     * while 8.5 with 11.0, a NaN score or a missing block gives false.
     */
    fun isScored(): Boolean {
        safety?.let {
            if (!it.safetyScore.isNaN() && it.safetyScore <= 10) {
                ecoDriving?.let {
                    if (!it.score.isNaN() && it.score <= 10) {
                        return true
                    }
                } ?: return false
            }
        } ?: return false

        // Reached when a block is present but its score is NaN or above 10.
        return false
    }

}
