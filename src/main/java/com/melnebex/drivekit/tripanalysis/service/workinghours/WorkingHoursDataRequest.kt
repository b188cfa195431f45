/*
 * Request bodies for sending working hours, mirroring DKWorkingHours and its day settings but with
 * the slot statuses and the day as strings.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import java.io.Serializable

data class WorkingHoursDataRequest(
    val enable: Boolean,
    val insideHours: String,
    val outsideHours: String,
    val dayConfiguration: List<DKWorkingHoursDayConfigurationDataRequest>
) : Serializable

data class DKWorkingHoursDayConfigurationDataRequest(
    val day: String,
    val entireDayOff: Boolean,
    val reverse: Boolean,
    val startTime: Double?,
    val endTime: Double?
) : Serializable
