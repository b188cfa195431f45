/*
 * Outcome of a manual trips sync: fresh data, cache only, or cache after a failed sync.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripsSyncStatus {
    SUCCESS, CACHE_DATA_ONLY, FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY
}
