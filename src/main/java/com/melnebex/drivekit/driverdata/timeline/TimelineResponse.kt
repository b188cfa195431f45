/*
 * Holds the month and week timeline payloads of one reply.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

data class TimelineResponse(
    val month: TimelineItemResponse,
    val week: TimelineItemResponse
) : Serializable
