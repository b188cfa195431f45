/*
 * Turns a fetched route into a status for the caller's query listener after dropping the request
 * listener kept under the route tag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus

internal class RouteCallback (private val tag: String, private val listener: RouteQueryListener)
    : com.melnebex.drivekit.driverdata.trip.RouteCallback {

    override fun onRouteReceived(route: Route?) {
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getRouteRequestTag(tag))
        // A null route means FAILED_TO_RETRIEVE_ROUTE and is still passed on as null; any route,
        // even an empty one, counts as NO_ERROR.
        val status = if (route == null) RouteStatus.FAILED_TO_RETRIEVE_ROUTE else RouteStatus.NO_ERROR
        listener.onResponse(status, route)
    }
}
