/*
 * Turns the server's synthesis reply into a stored Synthesis entity and tells a SynthesisCallback
 * whether it worked. The superclass is given the SynthesisResponse type token, and onResponse
 * casts the body to that type. It then builds one ScoresTimeRange for each of five score
 * categories, plus a list of road-context scores, and saves the result through DriveKitDriverData.
 * Only after saving does it report true. On error it logs the failure and reports false without
 * saving anything.
 */
package com.melnebex.drivekit.driverdata.synthesis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.databaseutils.entity.ScoresRoadContext
import com.melnebex.drivekit.databaseutils.entity.ScoresTimeRange
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.SynthesisType
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * Listener of Synthesis response networking
 *
 * @property listener listener which contains the callback
 */
internal class SynthesisResponseListener(private val listener: SynthesisCallback) :
    RequestListener<Any>(object : TypeToken<SynthesisResponse>() {}.type) {
    // The HTTP status, error type and message are only logged, so the callback cannot tell one
    // kind of failure from another.
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize synthesis with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )
        // Nothing is saved on this path, so any synthesis already stored is left as it was.
        listener.onSynthesisResult(false)
    }

    override fun onResponse(response: Any?) {
        // A null or differently typed response makes this cast throw, so nothing is saved and the
        // callback is not called.
        val synthesisResponse = response as SynthesisResponse
        // Date() stamps the entity with the device time at the moment of saving. The five ranges
        // keep the Synthesis constructor's order: efficiency, safety, phone distraction, speeding,
        // distance.
        DriveKitDriverData.saveSynthesis(
            Synthesis(
                Date(),
                ScoresTimeRange(
                    SynthesisType.EFFICIENCY,
                    synthesisResponse.scoresTimeRange.efficiency.overall,
                    synthesisResponse.scoresTimeRange.efficiency.currentWeek,
                    synthesisResponse.scoresTimeRange.efficiency.currentMonth
                ),
                ScoresTimeRange(
                    SynthesisType.SAFETY,
                    synthesisResponse.scoresTimeRange.safety.overall,
                    synthesisResponse.scoresTimeRange.safety.currentWeek,
                    synthesisResponse.scoresTimeRange.safety.currentMonth
                ),
                ScoresTimeRange(
                    SynthesisType.PHONE_DISTRACTION,
                    synthesisResponse.scoresTimeRange.phoneDistraction.overall,
                    synthesisResponse.scoresTimeRange.phoneDistraction.currentWeek,
                    synthesisResponse.scoresTimeRange.phoneDistraction.currentMonth
                ),
                ScoresTimeRange(
                    SynthesisType.SPEEDING,
                    synthesisResponse.scoresTimeRange.speeding.overall,
                    synthesisResponse.scoresTimeRange.speeding.currentWeek,
                    synthesisResponse.scoresTimeRange.speeding.currentMonth
                ),
                ScoresTimeRange(
                    SynthesisType.DISTANCE,
                    synthesisResponse.scoresTimeRange.distance.overall,
                    synthesisResponse.scoresTimeRange.distance.currentWeek,
                    synthesisResponse.scoresTimeRange.distance.currentMonth
                ),
                synthesisResponse.scoresRoadContext.map {
                    // RoadContext.valueOf needs an exact, case-sensitive constant name, or it
                    // throws. An empty list from the server maps to an empty list.
                    ScoresRoadContext(
                        RoadContext.valueOf(it.roadContext),
                        it.distance,
                        it.duration,
                        it.efficiencyScore,
                        it.safetyScore
                    )
                },
                synthesisResponse.customerData
            )
        )

        // This runs only after saveSynthesis returns, so the callback can read the stored data.
        listener.onSynthesisResult(true)
    }
}
