package com.melnebex.drivekit.tripanalysis.service.recorder

import android.location.Location
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCall
import java.util.Date

/**
 * The fixes of one trip. startTime is the start in epoch seconds, points the offset in seconds of
 * each fix from it and timestamps each fix's own epoch seconds; the other lists follow the fixes.
 */
class TrackedTrip {
    var startTime: Double = 0.0
    var startDate: Date? = null
    var beacon: Beacon? = null
    var phoneCalls: List<PhoneCall>? = null
    var distance: Double = 0.0

    val points = mutableListOf<Double>()
    val timestamps = mutableListOf<Double>()
    val locations = mutableListOf<Location>()
    val screenLocked = mutableListOf<Short>()
    val activities = mutableListOf<Double>()
    val rolls = mutableListOf<Short>()
    val pitches = mutableListOf<Short>()
    val yaws = mutableListOf<Short>()
    val gyroscopeRates = mutableListOf<Short>()

    /**
     * The first fix sets the start unless a start time was carried over (a stopping trip keeps
     * the current trip's). Returns the point as shown live.
     */
    fun addLocation(location: Location, screenLocked: Short, speedThreshold: Double,
                    quaternionX: Short, quaternionY: Short, quaternionZ: Short, gyroscopeRate: Short): TripPoint {
        val seconds = location.time / 1000.0
        if (startDate == null) startDate = Date(location.time)
        if (startTime == 0.0) startTime = seconds
        locations.lastOrNull()?.let { distance += it.distanceTo(location) }
        points.add(seconds - startTime)
        timestamps.add(seconds)
        locations.add(location)
        this.screenLocked.add(screenLocked)
        activities.add(speedThreshold)
        rolls.add(quaternionX)
        pitches.add(quaternionY)
        yaws.add(quaternionZ)
        gyroscopeRates.add(gyroscopeRate)
        return TripPoint(location.latitude, location.longitude, location.speed * 3.6,
            location.accuracy.toDouble(), location.altitude, location.bearing.toDouble(),
            distance, seconds - startTime)
    }
}
