/*
 * Handles the reply to a timeline synchronization request. A failure is logged and reported, and
 * an empty body is reported as no timeline. A body is mapped through TimelineMapper into a week
 * timeline and a month timeline. Both timelines are passed to DriveKitDriverData for saving before
 * SUCCEED is sent, so the status listener hears of success only once saving is done.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken

/**
 * The type token gives the base class TimelineResponse as the expected reply type, and onResponse
 * casts the payload to that same type.
 */
class TimelineRequestListener(
    private val listener: TimelineStatusListener
) : RequestListener<Any>(object : TypeToken<TimelineResponse>() {}.type) {
    override fun onErrorResponse(
        httpStatusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to synchronize timeline with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onSyncStatus(TimelineRequestStatus.FAILED)
    }

    override fun onResponse(response: Any?) {
        // A payload of any other type fails this cast with ClassCastException; null passes the
        // cast and is handled below.
        val timelineResponse = response as TimelineResponse?
        if (timelineResponse == null) {
            listener.onSyncStatus(TimelineRequestStatus.NO_TIMELINE)
        } else {
            val monthAllContextItem =
                TimelineMapper.toAllContextItem(timelineResponse.month.allContext)
            val weekAllContextItem =
                TimelineMapper.toAllContextItem(timelineResponse.week.allContext)
            val monthRoadContextItems =
                TimelineMapper.toRoadContextItems(timelineResponse.month.roadContexts)
            val weekRoadContextItems =
                TimelineMapper.toRoadContextItems(timelineResponse.week.roadContexts)

            // toMutableList gives each Timeline its own mutable copy of the mapped items; week is
            // listed first, so it is saved first.
            val timelines = listOf(
                Timeline(
                    TimelinePeriod.WEEK,
                    weekAllContextItem,
                    weekRoadContextItems.toMutableList()
                ),
                Timeline(
                    TimelinePeriod.MONTH,
                    monthAllContextItem,
                    monthRoadContextItems.toMutableList()
                )
            )

            // Each period is stored under its own preference key
            timelines.forEach { timeline ->
                DriveKitDriverData.saveTimeline(
                    when (timeline.period) {
                        TimelinePeriod.WEEK -> "drivekit-week-timeline-pref"
                        TimelinePeriod.MONTH -> "drivekit-month-timeline-pref"
                    },
                    timeline
                )
            }

            // Sent only after both timelines have been passed to saveTimeline.
            listener.onSyncStatus(TimelineRequestStatus.SUCCEED)
        }
    }
}
