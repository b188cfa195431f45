/*
 * Queues GET requests on NetworkingTaskManager for trip sync, one itinerary's route, the driver
 * synthesis, timelines and one itinerary's safety events. Each call enqueues a single request
 * under a tag, either fixed or built from the itinerary id, and returns without waiting for a
 * reply.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.TripRequestUrls

class TripSync {

    internal fun syncTrips() {
        val params: MutableMap<String, String> = HashMap()
        // Sends the stored last-update Long, converted to its decimal string, as a query
        // parameter.
        params["lastupdate"] =
            DriveKitSharedPreferencesUtils.getLong("drivekit-trips-last-update-date").toString()
        params["version"] = "1"

        // Trip sync is the only request here given an explicit timeout, 60000; the others pass
        // none.
        NetworkingTaskManager.addRequest(
            Method.GET,
            TripRequestUrls.tripsUrl,
            "drive-kit-trip-sync-id",
            null,
            params,
            null,
            true,
            timeout = 60000
        )

    }

    /**
     * URL and tag are both built from itinId by TripRequestUrls.
     */
    internal fun getRoute(itinId: String) {
        NetworkingTaskManager.addRequest(
            Method.GET,
            TripRequestUrls.getRouteUrl(itinId),
            TripRequestUrls.getRouteRequestTag(itinId),
            null,
            null,
            null,
            true
        )
    }

    internal fun getSynthesis() {
        NetworkingTaskManager.addRequest(
            Method.GET,
            TripRequestUrls.synthesisUrl,
            "drivekit-driver-synthesis-id",
            null,
            null,
            null,
            true
        )
    }

    internal fun getTimelines() {
        NetworkingTaskManager.addRequest(
            Method.GET,
            TripRequestUrls.timelineUrl,
            "drivekit-timeline-sync-id",
            null,
            null,
            null,
            true
        )
    }

    internal fun initTripSafetyEventsSync(itinId: String) {
        NetworkingTaskManager.addRequest(
            Method.GET,
            TripRequestUrls.getSafetyEventsUrl(itinId),
            TripRequestUrls.getSafetyEventsRequestTag(itinId),
            null,
            null,
            null,
            true
        )
    }
}
