/*
 * Result of an auto trip edit; TRIP_NOT_FOUND comes from a 404 answer.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

enum class AutoTripEditStatus {
    SUCCESS, FAILED, TRIP_NOT_FOUND
}
