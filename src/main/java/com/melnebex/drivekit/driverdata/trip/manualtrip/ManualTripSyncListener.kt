/*
 * Handles the server reply to a manual trip sync, replacing the local copies with the returned
 * trips and recording the sync time. For each returned trip, the old local row is deleted by id. A
 * new ManualTrip is then built from the response's information, condition, maneuver and evaluation
 * parts, and all of them are saved in one batch. A single optional callback, set through
 * setListener, learns whether the sync succeeded; when none is set, the outcome is only logged or
 * stored.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.google.gson.reflect.TypeToken
import java.util.Date

internal class ManualTripSyncListener: RequestListener<Any>(object: TypeToken<List<ManualTripSyncResponse>>() {}.type) {

    // Only one callback is held: a new one replaces the previous one, and null clears it.
    private var listener: ManualTripSyncCallback? = null

    // Returns true when no listener had been set before.
    fun setListener(listener: ManualTripSyncCallback?): Boolean {
        // This lets a caller tell whether another callback was already waiting; the new one is
        // stored either way.
        val success = this.listener == null
        this.listener = listener
        return success
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to synchronize manual trips with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        // On failure, neither the database nor the last update date is changed.
        listener?.onSyncResult(false)
    }

    override fun onResponse(response: Any?) {
        // This is an unchecked cast; the list element type comes from the TypeToken passed to the
        // constructor.
        response as List<ManualTripSyncResponse>

        // Deleting first means server copies overwrite any stale local rows with the same id,
        // while local trips absent from the response are left untouched.
        response.forEach {item ->
            DbTripAccess.deleteManualTrip(item.tripId)
        }

        val manualTrips = mutableListOf<ManualTrip>()
        // Weather and context arrive in raw form and are converted through getEnum.
        response.forEach {item ->
            manualTrips.add(ManualTrip(
                item.tripId,
                InformationData(item.informationData.departureCity,
                    item.informationData.arrivalCity,
                    item.informationData.departureAddress,
                    item.informationData.arrivalAddress,
                    item.informationData.departureLatitude,
                    item.informationData.departureLongitude,
                    item.informationData.arrivalLatitude,
                    item.informationData.arrivalLongitude,
                    item.informationData.startDate,
                    item.informationData.duration,
                    item.informationData.distance),
                ConditionData(item.conditionData.dayTimeTrip,
                    item.conditionData.weekDay,
                    Weather.getEnum(item.conditionData.weather),
                    Context.getEnum(item.conditionData.context)),
                ManualTripManeuverData(item.maneuverData.nbStraightReverseDrivings,
                    item.maneuverData.nbCurveReverseDrivings,
                    item.maneuverData.nbTurns,
                    item.maneuverData.nbHillStarts,
                    item.maneuverData.nbRoundAbouts,
                    item.maneuverData.nbEmergencyStops,
                    item.maneuverData.nbAngledParkings,
                    item.maneuverData.nbParallelParkings,
                    item.maneuverData.nbBayParkings),
                ManualTripEvaluationData(item.evaluationData.evaluation,
                    item.evaluationData.comment)
            ))
        }
        DbTripAccess.saveManualTrips(manualTrips)
        // The time is stored even when the response list is empty, as epoch milliseconds from
        // Date().time.
        DriveKitSharedPreferencesUtils.setLong(ManualTripConstants.MANUAL_TRIP_LAST_UPDATE_DATE_KEY, Date().time)

        // SUCCESS is reported only after both the save and the timestamp update have run.
        listener?.onSyncResult(true)
    }
}
