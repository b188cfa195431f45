package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.google.gson.Gson
import java.util.Calendar

/**
 * Decides from the cached working hours ("drivekit-working-hours") which slot a time falls in.
 */
object WorkingHoursChecker {

    private const val KEY = "drivekit-working-hours"

    fun getCachedWorkingHours(): DKWorkingHours? =
        DriveKitSharedPreferencesUtils.getString(KEY)?.let { Gson().fromJson(it, DKWorkingHours::class.java) }

    fun getWorkingHours(): DKWorkingHours? = getCachedWorkingHours()

    internal fun cacheWorkingHours(workingHours: DKWorkingHours) {
        DriveKitSharedPreferencesUtils.setString(KEY, Gson().toJson(workingHours))
    }

    /**
     * The slot status at that time, or null while working hours are off or unknown. A day
     * without configuration, or entirely off, is outside hours.
     */
    private fun slotStatus(calendar: Calendar): DKWorkingHoursTimeSlotStatus? {
        val workingHours = getCachedWorkingHours()?.takeIf { it.enable } ?: return null
        val day = DKDay.values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]
        val config = workingHours.dayConfiguration.firstOrNull { it.day == day }
        if (config == null || config.entireDayOff) return workingHours.outsideHours
        val hour = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0
        val between = hour >= (config.startTime ?: 0.0) && hour < (config.endTime ?: 24.0)
        return if (between != config.reverse) workingHours.insideHours else workingHours.outsideHours
    }

    fun checkLogbookType(calendar: Calendar): LogbookType = when (slotStatus(calendar)) {
        DKWorkingHoursTimeSlotStatus.BUSINESS -> LogbookType.BUSINESS
        DKWorkingHoursTimeSlotStatus.PERSONAL -> LogbookType.PERSONAL
        else -> LogbookType.UNKNOWN
    }

    /**
     * The logbook type a trip starting then gets, or null inside a DISABLED slot, where no trip
     * starts automatically. With working hours off every time matches (UNKNOWN).
     */
    fun getMatchingProfile(calendar: Calendar): LogbookType? =
        if (slotStatus(calendar) == DKWorkingHoursTimeSlotStatus.DISABLED) null else checkLogbookType(calendar)

    class SyncWorkingHoursListenerAdapter(private val listener: SyncWorkingHoursQueryListener) {
        fun onResult(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
            NetworkingTaskManager.unregisterRequestListener("drivekit-working-hours-sync")
            listener.onResponse(status, workingHours)
        }
    }

    class UpdateWorkingHoursListenerAdapter(private val listener: UpdateWorkingHoursQueryListener) {
        fun onResult(status: UpdateWorkingHoursStatus) {
            NetworkingTaskManager.unregisterRequestListener("drivekit-working-hours-update")
            listener.onResponse(status)
        }
    }
}
