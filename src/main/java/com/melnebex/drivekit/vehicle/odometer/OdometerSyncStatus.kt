/*
 * Outcome of an odometer sync, as OdometerSyncQueryListener receives it.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    VEHICLE_NOT_FOUND,
    FAILED_TO_SYNC_CACHE_DATA_ONLY
}
