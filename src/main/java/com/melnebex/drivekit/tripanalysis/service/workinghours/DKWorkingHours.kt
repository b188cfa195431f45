package com.melnebex.drivekit.tripanalysis.service.workinghours

import java.io.Serializable

/**
 * The driver's working hours: when enabled, trips inside a day's hours get insideHours and the
 * others outsideHours. Times are hours of the day (8.5 is 08:30); reverse makes the hours between
 * startTime and endTime the outside ones.
 */
data class DKWorkingHours(
    val enable: Boolean,
    val insideHours: DKWorkingHoursTimeSlotStatus,
    val outsideHours: DKWorkingHoursTimeSlotStatus,
    val dayConfiguration: List<DKWorkingHoursDayConfiguration>
) : Serializable

data class DKWorkingHoursDayConfiguration(
    val day: DKDay,
    val entireDayOff: Boolean,
    val reverse: Boolean,
    val startTime: Double?,
    val endTime: Double?
) : Serializable

enum class DKDay {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}

/**
 * DISABLED slots start no trip automatically; the others give the trips' logbook type.
 */
enum class DKWorkingHoursTimeSlotStatus {
    DISABLED, BUSINESS, PERSONAL
}
