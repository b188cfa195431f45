/*
 * Receives the single outcome of one timeline synchronization request.
 */
package com.melnebex.drivekit.driverdata.timeline

interface TimelineStatusListener {
    fun onSyncStatus(timelineRequestStatus: TimelineRequestStatus)
}
