/*
 * Single callback that receives a route, which may be null.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Route

internal interface RouteCallback {

    fun onRouteReceived(route: Route?)

}
