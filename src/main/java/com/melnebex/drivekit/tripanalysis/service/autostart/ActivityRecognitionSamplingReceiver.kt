/*
 * Handles periodic activity recognition samples in three steps. It publishes a score for the most
 * confident activity as TripRecorder.speedThreshold. It lifts a stored cancellation when the user
 * is confidently on foot. It then triggers GPS or bicycle trip starts when vehicle or cycling
 * readings are confident. The cancellation flags live in shared preferences, so they persist from
 * one broadcast to the next.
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
import com.melnebex.drivekit.tripanalysis.utils.BatteryOptimizationUtils
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

class ActivityRecognitionSamplingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that carry no recognition result are ignored.
        ActivityRecognitionResult.extractResult(intent)?.let { result ->

            var who = 0.0
            // Picks the highest-confidence activity other than UNKNOWN and ON_FOOT. Ties keep the
            // first one listed because the comparison is strict. For example, IN_VEHICLE 40, STILL
            // 55 and ON_FOOT 70 give STILL, so who becomes 1.0. If nothing qualifies, who stays
            // 0.0.
            var max = -1
            result.probableActivities.forEach {
                if (it.type != DetectedActivity.UNKNOWN && it.type != DetectedActivity.ON_FOOT && it.confidence > max) {
                    max = it.confidence
                    who = when (it.type) {
                        DetectedActivity.IN_VEHICLE -> 5.0
                        DetectedActivity.ON_BICYCLE -> 4.0
                        DetectedActivity.RUNNING -> 3.0
                        DetectedActivity.WALKING -> 2.0
                        DetectedActivity.STILL -> 1.0
                        else -> 0.0
                    }
                }
            }
            TripRecorder.speedThreshold = who

            // Only the drivekit-cancel flag blocks the starts below. When just the beacon flag is
            // set, cancelled stays false and activity-based starts still go ahead.
            var cancelled = DriveKitSharedPreferencesUtils.getBoolean("drivekit-cancel", false)
            val cancelledBeacon = DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)
            if (cancelled || cancelledBeacon) {
                // ON_FOOT confidence above 50 clears both flags; at exactly 50 they stay set.
                if (result.getActivityConfidence(DetectedActivity.ON_FOOT) > 50) {
                    DriveKitLog.i("DriveKit Trip Analysis", "Auto start reactivated")
                    DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", false)
                    DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", false)
                    cancelled = false
                }
            }

            if (!cancelled && DriveKit.isConfigured()) {
                // Vehicle and bicycle are checked independently, so a sample with both at 65 or
                // more triggers both start modes.
                if (result.getActivityConfidence(DetectedActivity.IN_VEHICLE) >= 65) {
                    TripRecorder.triggerPotentialTripStart(StartMode.GPS)
                    if (TripAnalysisConfig.autoStartActivate && BatteryOptimizationUtils.isBatteryOptimizationDisabled()) {
                        TripRecorder.state.triggerStart(StartMode.GPS)
                    }
                }
                if (result.getActivityConfidence(DetectedActivity.ON_BICYCLE) >= 65) {
                    TripRecorder.triggerPotentialTripStart(StartMode.BICYCLE_ACTIVITY)
                    if (TripAnalysisConfig.autoStartActivate && BatteryOptimizationUtils.isBatteryOptimizationDisabled()) {
                        TripRecorder.state.triggerStart(StartMode.BICYCLE_ACTIVITY)
                    }
                }
            }
        }
    }
}
