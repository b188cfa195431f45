/*
 * Handles the server reply to a manual trip maneuver edit. It reports through
 * ManualTripManeuverEditCallback.onEditResult instead of the ManualTripEditCallback used by the
 * other edit listeners. On success, the maneuver counts from the sent request replace the stored
 * trip's maneuver data and the trip is saved. On error, the failure is logged and mapped to a
 * status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripManeuverEditListener(private val tripId: String,
                                          private val maneuverDataRequest: ManeuverDataRequest,
                                          private val listener: ManualTripManeuverEditCallback
) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId maneuver with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        // A 404 becomes TRIP_NOT_FOUND, and any other code becomes FAILED.
        listener.onEditResult(if (httpStatusCode == 404) ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }

    override fun onResponse(response: Any?) {
        response as OkResponse
        // When the trip is absent locally, no save happens, yet SUCCESS is still returned.
        DbTripAccess.findManualTrip(tripId).executeOne()?.also {
            // Counts are passed positionally, so their order must match the ManualTripManeuverData
            // constructor, or values land in the wrong fields.
            it.maneuverData = ManualTripManeuverData(maneuverDataRequest.nbStraightReverseDrivings,
                    maneuverDataRequest.nbCurveReverseDrivings,
                    maneuverDataRequest.nbTurns,
                    maneuverDataRequest.nbHillStarts,
                    maneuverDataRequest.nbRoundAbouts,
                    maneuverDataRequest.nbEmergencyStops,
                    maneuverDataRequest.nbAngledParkings,
                    maneuverDataRequest.nbParallelParkings,
                    maneuverDataRequest.nbBayParkings)
            DbTripAccess.saveManualTrip(it)
        }
        listener.onEditResult(ManualTripEditStatus.SUCCESS)
    }
}
