/*
 * Outcome of a vehicle list sync, as VehicleListQueryListener receives it.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleSyncStatus {
    NO_ERROR,
    FAILED_TO_SYNC_VEHICLES_CACHE_ONLY,
    CACHE_DATA_ONLY
}
