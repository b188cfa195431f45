/*
 * Registers or removes Google Play services activity recognition updates when a GoogleApiClient
 * connects, and delivers them to the sampling and transition broadcast receivers. samplingEnabled
 * and transitionEnabled are read only inside onConnected, so they must be set before the client
 * connects for a change to take effect. If either flag is true, both the periodic sampling updates
 * and the transition updates are registered; if both are false, both are removed. The pending
 * intents are rebuilt on each access, but they target the same receiver with the same request
 * code, so Android resolves them to the same PendingIntent and a removal matches the earlier
 * registration.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity

object ActivityRecognitionManager : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read only by onConnected; a change made after connection has no effect until the next
     * connect.
     */
    internal var samplingEnabled = false
    internal var transitionEnabled = false

    private val samplingPendingIntent: PendingIntent
        get() {
            // The !! throws if DriveKit.applicationContext is null, so this getter works only
            // after the context is set.
            val intent = Intent(DriveKit.applicationContext!!, ActivityRecognitionSamplingReceiver::class.java)
            // From Android 12 (API 31) a PendingIntent must declare its mutability; it is mutable
            // here because Play services adds the result extras to the intent it fires.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(DriveKit.applicationContext!!, 0, intent, PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getBroadcast(DriveKit.applicationContext!!, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }

    /**
     * Only ENTER transitions are built, so the transition receiver is never told when an activity
     * ends.
     */
    private fun createActivityTransition(activityType: Int): ActivityTransition {
        return ActivityTransition.Builder()
            .setActivityType(activityType)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build()
    }

    private val transitionPendingIntent: PendingIntent
        get() {
            val intent = Intent(DriveKit.applicationContext, ActivityRecognitionTransitionReceiver::class.java)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(DriveKit.applicationContext!!, 0, intent, PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getBroadcast(DriveKit.applicationContext!!, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode connected")
        val client = ActivityRecognition.getClient(DriveKit.applicationContext!!)
        if (samplingEnabled || transitionEnabled) {
            DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode activated")
            // The interval is in milliseconds, so this asks for samples about every 10 seconds;
            // Play services may deliver them faster or slower.
            client.requestActivityUpdates(10000L, samplingPendingIntent)
            // WALKING and RUNNING let the transition receiver clear a cancelled state, and
            // IN_VEHICLE and ON_BICYCLE let it start trips.
            val transitions = ArrayList<ActivityTransition>()
            transitions += createActivityTransition(DetectedActivity.WALKING)
            transitions += createActivityTransition(DetectedActivity.RUNNING)
            transitions += createActivityTransition(DetectedActivity.ON_BICYCLE)
            transitions += createActivityTransition(DetectedActivity.IN_VEHICLE)
            val request = ActivityTransitionRequest(transitions)
            client.requestActivityTransitionUpdates(request, transitionPendingIntent)
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode deactivated")
            client.removeActivityUpdates(samplingPendingIntent)
            client.removeActivityTransitionUpdates(transitionPendingIntent)
        }
    }

    /**
     * Only logged; nothing here re-registers updates, which stay as they were.
     */
    override fun onConnectionSuspended(cause: Int) {
        DriveKitLog.e("DriveKit Trip Analysis", "Auto start mode connection suspended")
    }

    /**
     * Only logged; no retry happens here.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        DriveKitLog.e("DriveKit Trip Analysis", "Auto start mode connection failed")
    }
}
