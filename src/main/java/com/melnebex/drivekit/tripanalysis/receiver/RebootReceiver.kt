/*
 * After a device reboot, retries uploading a trip left in shared preferences and restores the
 * geozone geofence. The receiver is its own success, error and configuration listener for
 * TripUploader. pendingPost holds the trip being sent so the callbacks can reach it. On success
 * the stored copy is removed and the result is broadcast, while a network error hands the trip to
 * saveTripForRepost.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.TripUploader
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder

internal class RebootReceiver : BroadcastReceiver(), Response.ErrorListener, Response.Listener<PostGenericResponse>, TripUploader.ConfigurationErrorListener {
    private val postManager = TripUploader

    /**
     * Set just before sendTrip; the response callbacks unwrap it with !!, so they rely on that
     * ordering.
     */
    private var pendingPost: PostGeneric? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action != null && action == Intent.ACTION_BOOT_COMPLETED) {
            if (DriveKitSharedPreferencesUtils.contains("drivekit-temporary-trip")) {
                // The stored trip is resent only when no recording is running, that is, when the
                // state is INACTIVE.
                if (TripRecorder.state.currentState() == State.INACTIVE) {
                    val tempTrip = DriveKitSharedPreferencesUtils.getSerializable("drivekit-temporary-trip", PostGeneric::class.java) as PostGeneric?
                    if (null != tempTrip) {
                        pendingPost = tempTrip
                        TripUploader.sendTrip(tempTrip, this, this, this)
                    }
                }
            }
            //Geozone
            if (DriveKitSharedPreferencesUtils.contains("drivekit-geozone-latitude")
                    && DriveKitSharedPreferencesUtils.contains("drivekit-geozone-longitude")) {
                // Both coordinates are stored as strings and parsed back to doubles; note that
                // addGeofence takes longitude first.
                val lonStr = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-longitude")!!
                val longitude = java.lang.Double.parseDouble(lonStr)
                val latStr = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-latitude")!!
                val latitude = java.lang.Double.parseDouble(latStr)
                GeofenceManager.addGeofence(longitude, latitude)
            }
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        error.localizedMessage?.let {
            DriveKitLog.e("DriveKit Trip Analysis", it)
        }
        // This handler leaves the drivekit-temporary-trip entry in place; only onResponse removes
        // it.
        TripUploader.saveTripForRepost(pendingPost!!)
    }

    /**
     * Only logs here; the stored trip and pendingPost are left as they are.
     */
    override fun onConfigurationError() {
        DriveKitLog.e("DriveKit Trip Analysis", "DriveKit is not correctly configured to post trip in RebootReceiver")
    }

    override fun onResponse(response: PostGenericResponse) {
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        TripUploader.broadcastTripResult(pendingPost!!, response)
    }
}
