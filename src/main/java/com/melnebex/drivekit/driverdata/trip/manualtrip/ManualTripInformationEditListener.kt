/*
 * Handles the server reply to a manual trip information edit. On success, it rebuilds the stored
 * trip's whole information block from the request that was sent, replacing it rather than merging
 * fields, and saves the trip. On error, it logs the failure and reports a status to the callback.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripInformationEditListener(private val tripId: String,
                                                 private val informationDataRequest: InformationDataRequest,
                                                 private val listener: ManualTripEditCallback
) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit manual trip $tripId information with status code : $httpStatusCode, " +
                "errorType : $errorType and message : $message")
        // Status 404 yields TRIP_NOT_FOUND, and every other error code yields FAILED.
        listener.onEditFinished(if (httpStatusCode == 404) ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }

    override fun onResponse(response: Any?) {
        response as OkResponse
        // A trip missing from the local database is skipped without error, and the callback still
        // receives SUCCESS.
        DbTripAccess.findManualTrip(tripId).executeOne()?.also {
            // Coordinates left null in the request are stored as 0.0, so an edit without a
            // departure latitude leaves the local trip at latitude 0.0. Arguments are positional
            // and must follow the InformationData constructor order.
            it.informationData = InformationData(informationDataRequest.departureCity,
                    informationDataRequest.arrivalCity,
                    informationDataRequest.departureAddress,
                    informationDataRequest.arrivalAddress,
                    informationDataRequest.departureLatitude ?: 0.0,
                    informationDataRequest.departureLongitude ?: 0.0,
                    informationDataRequest.arrivalLatitude ?: 0.0,
                    informationDataRequest.arrivalLongitude ?: 0.0,
                    informationDataRequest.startDate,
                    informationDataRequest.duration,
                    informationDataRequest.distance)
            DbTripAccess.saveManualTrip(it)
        }
        listener.onEditFinished(ManualTripEditStatus.SUCCESS)
    }
}
