package com.melnebex.drivekit.tripanalysis

import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKitLog

/**
 * Entry point of the trip analysis screens: the working hours editor.
 */
object DriveKitTripAnalysisUI {

    fun initialize() {
        DriveKitLog.i(DriveKitTripAnalysis.TAG, "Trip analysis UI initialized")
    }

    fun startWorkingHoursActivity(context: Context) {
        context.startActivity(Intent(context, WorkingHoursActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
