package com.melnebex.drivekit.driverdata.timeline

/**
 * Each TimelineRequestListener callback path calls onSyncStatus once.
 */
interface TimelineStatusListener {
    fun onSyncStatus(timelineSyncStatus2: TimelineSyncStatus2)
}
