/*
 * The three outcomes that TimelineRequestListener reports to its status listener.
 */
package com.melnebex.drivekit.driverdata.timeline

enum class TimelineRequestStatus {
    SUCCEED, FAILED, NO_TIMELINE
}
