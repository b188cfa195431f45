/*
 * Maps a timeline sync outcome onto the caller's query listener. It reads the stored timelines for
 * the requested periods in formattedDates, except when the server reports that no timeline exists.
 * The request listener under the fixed timeline tag is dropped first.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineRequestStatus
import com.melnebex.drivekit.driverdata.timeline.TimelineStatusListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus

internal class TimelineSyncCallback(
    val listener: TimelineQueryListener,
    val formattedDates: List<DKTimelinePeriod>
) : TimelineStatusListener {

    override fun onSyncStatus(timelineRequestStatus: TimelineRequestStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-timeline-sync-id")
        when (timelineRequestStatus) {
            TimelineRequestStatus.SUCCEED -> {
                listener.onResponse(
                    TimelineSyncStatus.NO_ERROR,
                    DriveKitDriverData.getTimelinesPref(formattedDates)
                )
            }

            // A failed sync still returns the stored timelines for the same periods, flagged as
            // cache only.
            TimelineRequestStatus.FAILED -> {
                listener.onResponse(
                    TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY,
                    DriveKitDriverData.getTimelinesPref(formattedDates)
                )
            }

            // NO_TIMELINE skips the stored data and returns an empty list; any other request
            // status reaches the else branch and the listener is never called.
            TimelineRequestStatus.NO_TIMELINE -> {
                listener.onResponse(TimelineSyncStatus.NO_TIMELINE_YET, mutableListOf())
            }

            else -> {
                // do nothing
            }
        }
    }
}
