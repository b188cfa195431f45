/*
 * Handles the result of sending feedback on a trip advice. It removes the listener registered
 * under the feedback tag. On success it copies the evaluation, feedback and comment into each
 * stored advice of the trip whose id matches. It then reports the result to the caller.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackCallback
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener

internal class TripAdviceFeedbackListener(
    private val itinId: String,
    private val adviceId: String,
    private val sdkListener: TripAdviceFeedbackQueryListener,
    private val evaluation: Int,
    private val feedback: Int,
    private val comment: String?
) : TripAdviceFeedbackCallback {
    override fun onFeedbackResult(result: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(
            TripRequestUrls.getSetTripFeedbackTag(itinId, adviceId)
        )
        // On failure the database is left unchanged; a trip not found in the database also leaves
        // nothing to update.
        if (result) {
            DbTripAccess.findTrip(itinId).executeOneTrip()?.let { tripWithRelations ->
                tripWithRelations.tripAdvices.forEachIndexed { _, tripAdvice ->
                    if (tripAdvice.id == adviceId) {
                        tripAdvice.evaluation = evaluation
                        tripAdvice.feedback = feedback
                        tripAdvice.comment = comment
                        DbTripAccess.saveTripAdvice(tripAdvice)
                    }
                }
            }
        }
        sdkListener.onResponse(result)
    }
}
