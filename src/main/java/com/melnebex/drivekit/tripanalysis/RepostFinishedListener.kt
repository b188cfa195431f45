/*
 * Ends a repost pass by logging completion and clearing
 * DriveKitTripAnalysis.isCheckTripPostRunning, so later checkTripToRepost calls run again.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener

internal class RepostFinishedListener : CheckRepostListener {
    override fun onCheckRepostFinished() {
        DriveKitLog.i(DriveKitTripAnalysis.TAG, "CheckTripToRepost finished")
        DriveKitTripAnalysis.isCheckTripPostRunning = false
    }
}
