/*
 * Computes when the working-hours feature next activates, by expanding each weekly day
 * configuration into time slots and taking the first slot that isn't DISABLED, starting from the
 * slot that contains now. Days are ordered from today, with today repeated at the end, so the
 * search can wrap past the week's end. Each day yields up to three slots: outside hours before the
 * start, inside hours, and outside hours after the end. Private Calendar helpers convert between
 * Calendar day constants and DKDay and turn the time of day into minutes.
 */
package com.melnebex.utils

import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus
import java.util.Calendar

/**
 * Only calls isPaused(false) on the listener; nothing is drawn here.
 */
fun displayWorkingHoursBanner(listener: AutoStartPausedListener) {
    listener.isPaused(false)
}

/**
 * Returns null when working hours are disabled, when no day is configured other than as an entire
 * day off, or when every slot is DISABLED; otherwise returns the start of the chosen slot.
 */
fun nextActivationDate(workingHours: DKWorkingHours): Calendar? {
    var nextActivationDate: Calendar? = null

    if (workingHours.enable) {
        val currentDate = Calendar.getInstance()
        val dayConfigList = mutableListOf<ActivationDayConfig>()
        val sortedListDay = DKDay.values().toList().reorderDaysList(Calendar.getInstance())

        sortedListDay.forEach { day ->
            val dayConfig = workingHours.dayConfiguration.firstOrNull { it.day == day }
            if (dayConfig != null && !dayConfig.entireDayOff) {
                // Missing times count as 0.0 hours, so a day without a start time gets no leading
                // outside slot. Times are decimal hours, e.g. 8.5 means 08:30.
                val startTime = dayConfig.startTime ?: 0.0
                val endTime = dayConfig.endTime ?: 0.0
                if (startTime > 0.0) {
                    dayConfigList.add(ActivationDayConfig(day, workingHours.outsideHours, 0.0, startTime))
                }
                dayConfigList.add(ActivationDayConfig(day, workingHours.insideHours, startTime, endTime))
                if (endTime < 24.0) {
                    dayConfigList.add(ActivationDayConfig(day, workingHours.outsideHours, endTime, 24.0))
                }
            }
        }

        if (dayConfigList.isNotEmpty()) {
            val currentMinutes = Calendar.getInstance().currentMinutes()
            val currentDay = currentDate.dkDay

            // Index of the time slot that contains the current time
            val currentIndex = dayConfigList.indexOfFirst {
                // Both bounds are inclusive, so on a boundary minute the earlier slot wins; today
                // appears twice in the list, and its first copy is matched.
                it.day == currentDay && currentMinutes <= (it.endTime * 60).toInt() && (it.startTime * 60).toInt() <= currentMinutes
            }

            // Start the search from the current time slot
            val dayConfigSortedList = if (currentIndex > 0) {
                dayConfigList.subList(currentIndex, dayConfigList.size) + dayConfigList.subList(0, currentIndex)
            } else {
                dayConfigList
            }

            val nextDayConfig = dayConfigSortedList.firstOrNull { it.tripStatus != DKWorkingHoursTimeSlotStatus.DISABLED }
                ?: return null

            // Calendar numbers days from Sunday=1 to Saturday=7. Example: today is Wednesday (4)
            // and the slot is on Monday (2), giving -2, plus 7 = 5 days ahead.
            var diffDays = nextDayConfig.day.value() - currentDate.get(Calendar.DAY_OF_WEEK)

            // A slot today whose start has already passed, including the slot that contains now,
            // is pushed one week ahead.
            if ((diffDays < 0) || (diffDays == 0 && (nextDayConfig.startTime * 60).toInt() < currentMinutes)) {
                diffDays += 7
            }

            nextActivationDate = Calendar.getInstance()
            nextActivationDate?.run {
                // Adds the whole days, then resets to midnight and adds the slot start, e.g. 8.5
                // hours gives 510 minutes, 08:30; seconds and milliseconds keep their current
                // values.
                add(Calendar.DAY_OF_MONTH, diffDays)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                add(Calendar.MINUTE, (nextDayConfig.startTime * 60).toInt())
            }
            return nextActivationDate
        }
    }

    return nextActivationDate
}

private fun Calendar.currentMinutes(): Int {
    return (this.get(Calendar.HOUR_OF_DAY) * 60) + this.get(Calendar.MINUTE)
}

/**
 * Returns an empty list when today isn't among the days, which then makes nextActivationDate
 * return null.
 */
private fun List<DKDay>.reorderDaysList(todayCalendar: Calendar): List<DKDay> {
    var sublistDays = mutableListOf<DKDay>()
    val todayDKDay = todayCalendar.dkDay
    val dayIndex = this.indexOf(todayDKDay)

    if (dayIndex != -1){
        sublistDays.addAll(this.subList(dayIndex, this.size))
        sublistDays.addAll(this.subList(0, dayIndex))
        // Today is appended again at the end of the list
        sublistDays.add(todayDKDay)
    }

    return sublistDays
}

private val Calendar.dkDay: DKDay
    get() =
        when (this.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> DKDay.SUNDAY
            Calendar.MONDAY -> DKDay.MONDAY
            Calendar.TUESDAY -> DKDay.TUESDAY
            Calendar.WEDNESDAY -> DKDay.WEDNESDAY
            Calendar.THURSDAY -> DKDay.THURSDAY
            Calendar.FRIDAY -> DKDay.FRIDAY
            Calendar.SATURDAY -> DKDay.SATURDAY
            else -> DKDay.MONDAY
        }

/**
 * Inverse of dkDay; gives the DAY_OF_WEEK number used to compute the day difference.
 */
private fun DKDay.value(): Int {
    return when (this) {
        DKDay.MONDAY -> Calendar.MONDAY
        DKDay.TUESDAY -> Calendar.TUESDAY
        DKDay.WEDNESDAY -> Calendar.WEDNESDAY
        DKDay.THURSDAY -> Calendar.THURSDAY
        DKDay.FRIDAY -> Calendar.FRIDAY
        DKDay.SATURDAY -> Calendar.SATURDAY
        DKDay.SUNDAY -> Calendar.SUNDAY
    }
}
