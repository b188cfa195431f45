/*
 * Handles a response listing a trip's safety events by looking up the stored trip with the same
 * itinerary id. Each event is converted to the database entity, the converted events are saved,
 * and the updated Trip is handed to a TripCallback. A request error and a missing local trip both
 * yield null, so callers cannot tell them apart.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.tripanalysis.entity.SafetyEvent
import com.google.gson.reflect.TypeToken

internal class TripSafetyEventsRequestListener(
    private val tripItineraryId: String,
    private val tripCallback: TripCallback
) : RequestListener<Any>(object : TypeToken<List<SafetyEvent>>(){}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to get safety indexes with status code : $httpStatusCode, " +
                    "errorType : $errorType and message : $message"
        )
        tripCallback.onTripResult(null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        // This is an unchecked cast: only the List type is checked at runtime, so a wrong element
        // type would fail later, when the mapping reads each event's fields.
        response as List<SafetyEvent>
        val trip = DriveKitDriverData.tripsQuery()
            .whereEqualTo("itinId", tripItineraryId)
            .queryOne().executeOneTrip()

        if(trip == null) {
            tripCallback.onTripResult(null)
        } else {
            // Each event is copied into the database entity and stamped with tripItineraryId.
            val safetyEvents = mutableListOf<com.melnebex.drivekit.databaseutils.entity.SafetyEvent>()
            response.forEach { safetyEvent ->
                safetyEvents.add(com.melnebex.drivekit.databaseutils.entity.SafetyEvent(
                    tripItineraryId,
                    safetyEvent.velocity,
                    safetyEvent.value,
                    safetyEvent.type,
                    safetyEvent.time,
                    safetyEvent.longitude,
                    safetyEvent.level,
                    safetyEvent.latitude,
                    safetyEvent.heading,
                    safetyEvent.elevation,
                    safetyEvent.distance
                ))
            }
            // The events are saved before they are set on the trip, so the stored events and the
            // returned Trip hold the same list.
            DbTripAccess.saveSafetyEvents(safetyEvents)
            trip.safetyEvents = safetyEvents
            tripCallback.onTripResult(trip.toTrip())
        }
    }

}
