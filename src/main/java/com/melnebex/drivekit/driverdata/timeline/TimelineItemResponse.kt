/*
 * Pairs one period's all-context totals with its per-road-context breakdowns.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

data class TimelineItemResponse(
    val allContext: AllContextResponse,
    val roadContexts: List<RoadContextResponse>
) : Serializable
