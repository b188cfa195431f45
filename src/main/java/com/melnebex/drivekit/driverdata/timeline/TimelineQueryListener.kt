/*
 * Callback that delivers a synchronization status together with a list of timelines.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.Timeline

interface TimelineQueryListener {
    fun onResponse(timelineSyncStatus: TimelineSyncStatus, timelines: List<Timeline>)
}
