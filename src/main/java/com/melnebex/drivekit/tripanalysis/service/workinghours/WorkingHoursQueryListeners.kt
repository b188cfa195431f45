/*
 * Callbacks and result statuses for syncing and updating working hours. A sync hands back hours,
 * which may be null after a failed sync; an update hands back only a status.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

fun interface SyncWorkingHoursQueryListener {
    fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?)
}

fun interface UpdateWorkingHoursQueryListener {
    fun onResponse(status: UpdateWorkingHoursStatus)
}

/**
 * FAILED_TO_SYNC_CACHE_ONLY comes with the cached working hours, if any.
 */
enum class SyncWorkingHoursStatus {
    SUCCESS, FAILED_TO_SYNC_CACHE_ONLY
}

enum class UpdateWorkingHoursStatus {
    SUCCESS, FAILED_TO_UPDATE
}
