/*
 * Reacts to geofence broadcasts by starting trip detection when the device leaves the watched
 * zone. The checks run in order: both SDK layers must be configured, at least one of auto start or
 * potential-start monitoring must be enabled, the intent must be non-null, and the event must be
 * free of errors. Only an exit transition then triggers a potential start, followed by a full
 * start only when auto start is on.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

/**
 * Geofence receiver.
 */
class GeofenceReceiver : BroadcastReceiver() {
    /**
     * On receive.
     *
     * @param context
     * Context.
     * @param intent
     * Intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (!DriveKit.isConfigured() || !DriveKitTripAnalysis.isConfigured()) return
        // Either flag alone is enough to continue; with monitoring on but auto start off, only the
        // potential start below fires.
        if (!TripAnalysisConfig.autoStartActivate && !TripAnalysisConfig.monitorPotentialTripStart) return
        // A null intent ends the call here through the elvis return.
        val geofencingEvent = GeofencingEvent.fromIntent(intent ?: return)
        if (geofencingEvent.hasError()) {
            DriveKitLog.e("DriveKit Trip Analysis", "Geofencing event has error : ${GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)}")
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition
        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            DriveKitLog.i("DriveKit Trip Analysis", "Geofence transition exit received")
            //Start potential
            TripRecorder.triggerPotentialTripStart(StartMode.GEOZONE)
            // An exit always triggers the potential start; the actual start is added only under
            // auto start.
            if (TripAnalysisConfig.autoStartActivate) {
                TripRecorder.state.triggerStart(StartMode.GEOZONE)
            }
        } else {
            // Log the error.
            DriveKitLog.e("DriveKit Trip Analysis", "Invalid transition type")
        }
    }
}
