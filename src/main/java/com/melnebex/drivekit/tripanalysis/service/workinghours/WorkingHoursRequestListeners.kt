/*
 * Network callbacks for the working hours requests. Each turns the server's answer into a status
 * for its adapter, which unregisters the named request listener and then calls the caller's
 * listener. The cache is written only on success, so a failed call leaves the earlier hours in
 * force for WorkingHoursChecker.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker.SyncWorkingHoursListenerAdapter
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker.UpdateWorkingHoursListenerAdapter

/**
 * Answer of GET workingHours: cached, then handed on; a failure hands on the cached hours.
 */
internal class SyncWorkingHoursRequestListener(private val adapter: SyncWorkingHoursListenerAdapter) :
    RequestListener<DKWorkingHours>(DKWorkingHours::class.java) {

    override fun onResponse(response: DKWorkingHours) {
        // The cache is written before the adapter is told, so a caller reading WorkingHoursChecker
        // in its callback sees the new hours.
        WorkingHoursChecker.cacheWorkingHours(response)
        adapter.onResult(SyncWorkingHoursStatus.SUCCESS, response)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "Working hours sync failed : $httpStatusCode $message")
        // The cached hours handed on here are null when nothing was cached yet.
        adapter.onResult(SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY, WorkingHoursChecker.getCachedWorkingHours())
    }
}

/**
 * Answer of POST workingHours: the sent hours are cached once the server took them.
 */
internal class UpdateWorkingHoursRequestListener(
    private val workingHours: DKWorkingHours,
    private val adapter: UpdateWorkingHoursListenerAdapter
) : RequestListener<Any>(Any::class.java) {

    override fun onResponse(response: Any) {
        // The body of the answer is ignored. The hours cached are the ones this listener was given
        // when the request was made.
        WorkingHoursChecker.cacheWorkingHours(workingHours)
        adapter.onResult(UpdateWorkingHoursStatus.SUCCESS)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "Working hours update failed : $httpStatusCode $message")
        adapter.onResult(UpdateWorkingHoursStatus.FAILED_TO_UPDATE)
    }
}
