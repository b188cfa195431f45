/*
 * Builds the trip analysis endpoint URLs from DriveKit.config.baseUrl, plus the preference key for
 * cancelling a trip.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.core.DriveKit

internal object TripAnalysisUrls {
    /**
     * Computed once, on first use of the object, so a later baseUrl change does not reach these
     * three; getCancelTripUrl and getCrashUrl read it on each call.
     */
    private val tripUrl =
        DriveKit.config.baseUrl + "/v2/trip"
    private val sharePositionUrl =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/sharepos"
    val workingHoursUrl: String =
        DriveKit.config.baseUrl + "/v2/drivekit/driver/workingHours"

    fun getTripUrl() = tripUrl

    fun getCancelTripKey(localTripId: String) = "drivekit-cancel-trip-$localTripId"

    fun getSharePositionUrl() = sharePositionUrl

    fun getCancelTripUrl(localTripId: String) = DriveKit.config.baseUrl +
            "/v2/drivekit/driver/trips/" +
            localTripId + "/cancel"

    fun getCrashUrl() : String {
        return if (DriveKit.config.sandbox)
            "https://develop-crash.sdk.example/v1/crash"
        else
            DriveKit.config.baseUrl + "/v1/crash"
    }
}
