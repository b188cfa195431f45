/*
 * Outcome of a trips query, with a separate failure for safety events.
 */
package com.melnebex.drivekit.driverdata.trip

enum class TripsSyncStatus {
    NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_TRIPS_CACHE_ONLY, FAILED_TO_SYNC_SAFETY_EVENTS
}
