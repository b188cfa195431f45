/*
 * Outcome of a timeline sync, including the case where no timeline exists yet.
 */
package com.melnebex.drivekit.driverdata.timeline

enum class TimelineSyncStatus {
    NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_TIMELINE_CACHE_ONLY, NO_TIMELINE_YET
}
