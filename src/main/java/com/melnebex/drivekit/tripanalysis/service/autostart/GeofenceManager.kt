/*
 * Keeps one exit geofence registered with the Play Services geofencing client; its transitions are
 * delivered as broadcasts to GeofenceReceiver. initialize must run before any other call, because
 * both lateinit fields are set only there and reading them earlier throws
 * UninitializedPropertyAccessException. addGeofence registers the circle, updateGeofence removes
 * every geofence tied to the shared PendingIntent and re-adds only after that removal succeeds,
 * and removeGeofence also deletes the stored zone coordinates. All outcomes are only logged and
 * never returned to callers.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.receiver.GeofenceReceiver
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

object GeofenceManager {

    /**
     * Set once by initialize and reused by every add and remove call.
     */
    private lateinit var geofencingClient: GeofencingClient
    /**
     * The same PendingIntent object is passed to add and remove, so removal matches exactly the
     * geofences this object registered.
     */
    private lateinit var pendingIntent: PendingIntent

    internal fun initialize() {
        geofencingClient = LocationServices.getGeofencingClient(DriveKit.applicationContext!!)
        val intent = Intent(DriveKit.applicationContext, GeofenceReceiver::class.java)

        // From Android 12 a PendingIntent must declare its mutability, and a mutable one lets Play
        // Services attach the geofencing event extras before the broadcast fires.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                DriveKit.applicationContext,
                0, intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                DriveKit.applicationContext,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Takes longitude before latitude, while the geofence builder below expects latitude first.
     */
    fun addGeofence(longitude: Double, latitude: Double) {
        val geofenceList = listOf(Geofence.Builder().apply {
            // A fixed request id means a new registration replaces the earlier geofence rather
            // than adding a second one.
            setRequestId("drivekit-geofence")
            // The radius is in meters, so the trigger fires once the device leaves a 120 m circle
            // around the point.
            setCircularRegion(latitude, longitude, 120f)
            setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            // The geofence stays active until it is explicitly removed.
            setExpirationDuration(Geofence.NEVER_EXPIRE)
        }.build())

        val geofencingRequest = GeofencingRequest.Builder().apply {
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofences(geofenceList)
        }.build()

        // Without fine location permission, addGeofences throws a SecurityException, so in that
        // case the request is skipped and only an error is logged.
        if (ActivityCompat.checkSelfPermission(
                DriveKit.applicationContext!!,
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            geofencingClient.addGeofences(geofencingRequest, pendingIntent)
                ?.addOnSuccessListener { onAddSuccess() }
                ?.addOnFailureListener { onAddFailure(it) }
        } else {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "Could not add new geofence : ACCESS_FINE_LOCATION permission is not authorized"
            )
        }
    }

    /**
     * Success callback of the removal in updateGeofence; the Void result is discarded.
     */
    private fun addAfterRemove(longitude: Double, latitude: Double, ignored: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence removed")
        addGeofence(longitude, latitude)
    }

    private fun onAddSuccess() {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence registered")
    }

    private fun onAddFailure(exception: Exception) {
        exception.printStackTrace()
        DriveKitLog.e("DriveKit Trip Analysis", "Geofence failed to register")
    }

    /**
     * The stored coordinates are deleted immediately, whatever the outcome of the asynchronous
     * removal.
     */
    fun removeGeofence() {
        DriveKitSharedPreferencesUtils.remove("drivekit-geozone-latitude")
        DriveKitSharedPreferencesUtils.remove("drivekit-geozone-longitude")
        geofencingClient.removeGeofences(pendingIntent)
            ?.addOnSuccessListener { onResetSuccess(it) }
            ?.addOnFailureListener { onResetFailure(it) }
    }

    /**
     * When removal fails, the new point is never registered and the failure is only logged.
     */
    fun updateGeofence(longitude: Double, latitude: Double) {
        geofencingClient.removeGeofences(pendingIntent)
            ?.addOnSuccessListener { addAfterRemove(longitude, latitude, it) }
            ?.addOnFailureListener { onRemoveFailure(it) }
    }

    private fun onRemoveFailure(exception: Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Geofence failed to removed : ${exception.localizedMessage}")
    }

    private fun onResetSuccess(ignored: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence successfully reset")
    }

    private fun onResetFailure(exception: Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Geofence failed to reset : ${exception.localizedMessage}")
    }
}
