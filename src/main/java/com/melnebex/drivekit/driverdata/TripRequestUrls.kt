/*
 * Builds the server URLs and request tags for trip operations. Each URL is DriveKit.config.baseUrl
 * plus a path, with the trip, advice or manual trip id inserted where needed. Each tag is a fixed
 * prefix plus the ids. Listeners register and unregister by calling the same tag function with the
 * same ids, so the strings match.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.DriveKit

internal object TripRequestUrls {

    /**
     * The val properties are computed once, when the object is first initialized, so they keep the
     * baseUrl of that moment; the functions read baseUrl on every call.
     */
    @JvmStatic
    val tripsUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/trips"

    @JvmStatic
    fun getRouteUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/route"

    @JvmStatic
    val synthesisUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/synthesis"

    @JvmStatic
    val timelineUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/timeline"

    @JvmStatic
    fun getRouteRequestTag(itinId: String) = "drivekit-get-route-$itinId"

    /**
     * For itinId "a1" and adviceId "b2" this gives "drivekit-set-trip-feedback-a1-b2", so each
     * advice of a trip has its own tag.
     */
    @JvmStatic
    fun getSetTripFeedbackTag(itinId: String, adviceId: String) =
        "drivekit-set-trip-feedback-$itinId-$adviceId"

    @JvmStatic
    fun getSafetyEventsUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/safetyEvents"

    @JvmStatic
    fun getSafetyEventsRequestTag(itinId: String) = "drivekit-get-safety-events-$itinId"

    @JvmStatic
    fun getTripUrl(itinId: String) = DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId"

    @JvmStatic
    fun getTripAdviceFeedbackUrl(adviceId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/tripAdvices/$adviceId/feedback"

    @JvmStatic
    fun getDeleteTripTag(itinId: String) = "drivekit-delete-trip-$itinId"

    @JvmStatic
    val manualTripsUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips"

    @JvmStatic
    fun getTransportationModeUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/transportationMode"

    @JvmStatic
    fun getTransportationModeTag(itinId: String) = "drivekit-transportation-mode-$itinId"

    @JvmStatic
    fun getTripCitiesUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/cities"

    @JvmStatic
    fun getSendTripCitiesTag(itinId: String) = "drivekit-send-trip-cities-$itinId"

    /**
     * Singular manualtrip path, unlike manualTripsUrl and getManualTripUrl, which use manualtrips.
     */
    @JvmStatic
    val manualTripUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrip"

    @JvmStatic
    fun getManualTripUrl(tripId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/$tripId"

    /**
     * Tags from here down start with "drive-kit-" rather than "drivekit-". The part after the id,
     * such as -information or -condition, keeps the edits of one manual trip apart.
     */
    @JvmStatic
    fun getManualTripDeleteTag(tripId: String) = "drive-kit-manual-trip-delete-$tripId"

    @JvmStatic
    fun getManualTripInformationUrl(tripId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/$tripId/information"

    @JvmStatic
    fun getManualTripInformationTag(tripId: String) = "drive-kit-manual-trip-edit-$tripId-information"

    @JvmStatic
    fun getManualTripConditionUrl(tripId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/$tripId/condition"

    @JvmStatic
    fun getManualTripConditionTag(tripId: String) = "drive-kit-manual-trip-edit-$tripId-condition"

    @JvmStatic
    fun getManualTripManeuverUrl(tripId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/$tripId/maneuver"

    @JvmStatic
    fun getManualTripManeuverTag(tripId: String) = "drive-kit-manual-trip-edit-$tripId-maneuver"

    @JvmStatic
    fun getManualTripEvaluationUrl(tripId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/$tripId/evaluation"

    @JvmStatic
    fun getManualTripEvaluationTag(tripId: String) = "drive-kit-manual-trip-edit-$tripId-evaluation"

    @JvmStatic
    fun getTripManeuverUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/maneuver"

    /**
     * Automatic-trip edits use "auto-trip" in the tag, so they do not clash with the manual-trip
     * tag for the same id; the matching URL comes from getTripManeuverUrl.
     */
    @JvmStatic
    fun getAutoTripManeuverTag(tripId: String) = "drive-kit-auto-trip-edit-$tripId-maneuver"

    @JvmStatic
    fun getTripEvaluationUrl(itinId: String) =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/evaluation"

    @JvmStatic
    fun getAutoTripEvaluationTag(tripId: String) = "drive-kit-auto-trip-edit-$tripId-evaluation"
}
