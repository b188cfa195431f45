/*
 * Handles activity transition events, which are registered for ENTER only. Entering walking or
 * running clears the stored cancellations, and entering a vehicle or cycling triggers a GPS or
 * bicycle trip start. Events in one result are handled in order, and the cancellation flags are
 * read again from shared preferences for each event, so a reset by an earlier event applies to the
 * later ones.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

class ActivityRecognitionTransitionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult.extractResult(intent)?.transitionEvents?.forEach { event ->
                if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                    // As in the sampling receiver, only drivekit-cancel blocks starts here. The
                    // beacon flag alone is cleared on walking or running, but it does not stop a
                    // vehicle or bicycle start.
                    var cancelled = DriveKitSharedPreferencesUtils.getBoolean("drivekit-cancel", false)
                    val cancelledBeacon = DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)
                    if (cancelled || cancelledBeacon) {
                        if (event.activityType == DetectedActivity.RUNNING || event.activityType == DetectedActivity.WALKING) {
                            DriveKitLog.i("DriveKit Trip Analysis", "Auto start transition reactivated")
                            DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", false)
                            DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", false)
                            cancelled = false
                        }
                    }

                    if (!cancelled && DriveKit.isConfigured()) {
                        if (event.activityType == DetectedActivity.IN_VEHICLE) {
                            // Passes false as the second argument, whereas the sampling and
                            // Bluetooth paths use the single-argument call.
                            TripRecorder.triggerPotentialTripStart(StartMode.GPS, false)
                            if (TripAnalysisConfig.autoStartActivate) {
                                // This start depends only on autoStartActivate, with no battery
                                // optimization check.
                                TripRecorder.state.triggerStart(StartMode.GPS)
                            }
                        }
                        if (event.activityType == DetectedActivity.ON_BICYCLE) {
                            TripRecorder.triggerPotentialTripStart(StartMode.BICYCLE_ACTIVITY, false)
                            if (TripAnalysisConfig.autoStartActivate) {
                                TripRecorder.state.triggerStart(StartMode.BICYCLE_ACTIVITY)
                            }
                        }
                    }
                }
            }
        }
    }
}
