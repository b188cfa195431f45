/*
 * Receives a route query's status with the route, which may be null.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Route

interface RouteQueryListener {
    fun onResponse(status: RouteStatus, route: Route?)
}
