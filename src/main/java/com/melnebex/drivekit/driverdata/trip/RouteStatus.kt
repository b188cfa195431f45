/*
 * Outcome of a route query: success, WRONG_ITINID, or failure to retrieve the route.
 */
package com.melnebex.drivekit.driverdata.trip

enum class RouteStatus {
    NO_ERROR, WRONG_ITINID, FAILED_TO_RETRIEVE_ROUTE
}
