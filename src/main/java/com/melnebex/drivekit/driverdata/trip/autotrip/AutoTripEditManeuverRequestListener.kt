/*
 * Handles the server's answer to a maneuver edit. On error it logs the failure and turns the HTTP
 * code into a status. On success it copies the nine counts that were sent into the stored trip's
 * maneuver data, saves the trip, then reports SUCCESS. The response body is only cast, never read,
 * so the local copy is built from the request alone.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse

/**
 * Writes the maneuver edit into the stored trip once the server accepted it.
 */
internal class AutoTripEditManeuverRequestListener(
    private val itinId: String,
    private val request: ManeuverDataRequest,
    private val listener: AutoTripEditManeuverListener
) : RequestListener<Any>(OkResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit trip $itinId maneuver with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        // A 404 gives TRIP_NOT_FOUND; any other code, for example 400 or 500, gives FAILED.
        listener.onEditResult(if (httpStatusCode == 404) AutoTripEditStatus.TRIP_NOT_FOUND else AutoTripEditStatus.FAILED)
    }

    /**
     * SUCCESS is reported even when no local trip has this itinId, since the server already
     * accepted the edit.
     */
    override fun onResponse(response: Any?) {
        // Casts to the class given to RequestListener; a body of any other type would throw before
        // the listener is called.
        response as OkResponse
        // executeOne yields null when no stored trip matches, and the let then skips the write.
        DbTripAccess.findTrip(itinId).executeOne()?.let {
            // The arguments are passed by position and are all Int, so their order must match the
            // entity constructor. Swapping two lines would compile and silently store one count
            // under another's name.
            it.maneuverData = ManeuverData(
                request.nbStraightReverseDrivings,
                request.nbCurveReverseDrivings,
                request.nbTurns,
                request.nbHillStarts,
                request.nbRoundAbouts,
                request.nbEmergencyStops,
                request.nbAngledParkings,
                request.nbParallelParkings,
                request.nbBayParkings
            )
            // Saving writes the changed trip back, so later reads see the new counts.
            DbTripAccess.saveTrip(it)
        }
        listener.onEditResult(AutoTripEditStatus.SUCCESS)
    }
}
