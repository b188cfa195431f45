/*
 * Turns a TrackedTrip's fixes into the column lists of a Route, one entry per fix in each list. If
 * a buffered route is given, the trip's times are shifted to start from the buffered route's last
 * time. Its columns are then appended after the buffered ones.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.tripanalysis.entity.Route

/**
 * Builds the posted route of a trip; a buffered trip's route comes first, its times kept.
 */
object RouteBuilder {

    fun buildRoute(trip: TrackedTrip, buffered: Route?): Route {
        // The shift is the buffered route's last time. With a buffered route ending at 300.0 s, a
        // fix 12.5 s into this trip is posted at 312.5. A null buffered route, or one without
        // times, gives 0.
        val offset = if (buffered != null && buffered.time.isNotEmpty()) buffered.time.last() else 0.0
        // Speeds go from m/s to km/h, as in TrackedTrip.addLocation (10 m/s becomes 36.0). The
        // sensor lists are copied with toList, so later additions to the trip do not reach this
        // route.
        val route = Route(
            trip.points.map { it + offset },
            trip.locations.map { it.latitude },
            trip.locations.map { it.longitude },
            trip.locations.map { it.speed * 3.6 },
            trip.locations.map { it.accuracy.toDouble() },
            trip.locations.map { it.altitude },
            trip.locations.map { it.bearing.toDouble() },
            trip.screenLocked.toList(),
            trip.activities.toList(),
            trip.rolls.toList(),
            trip.pitches.toList(),
            trip.yaws.toList(),
            trip.gyroscopeRates.toList()
        )
        // Each column is concatenated buffered-first. Index i keeps naming the same fix in every
        // list only while both routes hold lists of equal length.
        return if (buffered == null) route else Route(
            buffered.time + route.time, buffered.latitude + route.latitude,
            buffered.longitude + route.longitude, buffered.speed + route.speed,
            buffered.accuracy + route.accuracy, buffered.elevation + route.elevation,
            buffered.heading + route.heading, buffered.screenLocked + route.screenLocked,
            buffered.activity + route.activity, buffered.roll + route.roll,
            buffered.pitch + route.pitch, buffered.yaw + route.yaw,
            buffered.gyroscope + route.gyroscope
        )
    }
}
