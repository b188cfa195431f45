/*
 * Handles the reply to one itinerary's route request. On success it copies the coordinates and the
 * screen-lock, screen-status, call and speeding index and time fields into a new Route keyed by
 * the itinerary id. It saves that route through DbTripAccess, then hands it to the callback. On
 * error it logs the status and message and hands null instead.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

internal class RouteRequestListener(private val itinId: String, private val listener: RouteCallback): RequestListener<Any>(
    RouteResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to get route with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onRouteReceived(null)
    }

    override fun onResponse(result: Any?) {
        // Throws if the result is null or not a RouteResponse, so the callback is never reached in
        // that case.
        result as RouteResponse

        val route = Route(itinId)
        route.latitude = result.latitude
        route.longitude = result.longitude

        route.screenLockedIndex = result.screenLockedIndex
        route.screenLockedTime = result.screenLockedTime

        route.screenStatus = result.screenStatus

        route.callIndex = result.callIndex
        route.callTime = result.callTime

        route.speedingIndex = result.speedingIndex
        route.speedingTime = result.speedingTime

        // Saving comes first, so the callback receives a route already stored.
        DbTripAccess.saveRoute(route)
        listener.onRouteReceived(route)
    }

}
