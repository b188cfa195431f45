/*
 * Runs as a foreground service that starts a trip and feeds location and GNSS events to
 * TripRecorder, the shared object holding the trip state. Every start command shows the
 * notification, but only an inactive recorder gets a new trip. A new trip means fresh ids and
 * records, sensor, access and crash listeners, the starting state, and GPS updates. The companion
 * stops the service and rebuilds the same notification, by id, in its lost-GPS or normal form.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.receiver.CancelReceiver
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallDetector
import java.util.UUID

/**
 * The foreground location service that records a trip: started by TripRecorder.startRecorderService,
 * it shows the trip notification, sets the trip up and feeds GPS fixes and GNSS status to
 * TripRecorder. The states stop it when the trip ends.
 */
class RecorderService : Service() {

    /**
     * Not bindable; the service is used only through start and stop.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Moved to the foreground on every start command, before the state check, so a repeated
        // start still keeps the notification.
        startForeground(NOTIFICATION_ID, buildNotification(this, false))
        // A start while a trip is already being recorded does not reset it.
        if (TripRecorder.state.currentState() == State.INACTIVE) {
            startTrip()
        }
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY
    }

    @SuppressLint("MissingPermission")
    private fun startTrip() {
        // The trip fields are set before the listeners, crash detection and the starting state, so
        // anything these report belongs to the new trip. Crash detection gets the newly generated
        // tripId.
        TripRecorder.apply {
            tripId = UUID.randomUUID().toString()
            currentTrip = TrackedTrip()
            tripRecord = TripRecord()
            // Baseline for GPS timing on the monotonic clock, which changes to the wall clock do
            // not move.
            lastGpsTime = SystemClock.elapsedRealtime()
            phoneCallMonitor = PhoneCallDetector()
            registerSensorListeners()
            registerAccessRightListener()
            CrashDetectionManager.start(tripId)
            state = StartingState()
            scheduleBeaconScan()
            startBluetoothCheck()
        }
        if (TripAnalysisConfig.checkListenerValidity()) {
            TripAnalysisConfig.tripListener?.tripStarted(TripRecorder.startMode)
        }
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // Requests the GPS provider with a 1000 ms minimum interval and a minimum distance of
            // 0, so every fix is delivered. Callbacks run on the main thread, with TripRecorder as
            // the listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, TripRecorder, Looper.getMainLooper())
            locationManager.registerGnssStatusCallback(gnssCallback, null)
        } catch (e: SecurityException) {
            // The trip still runs, but records no fixes.
            DriveKitLog.e("DriveKit Trip Analysis", "Location permission missing, no GPS data recorded")
        }
    }

    override fun onDestroy() {
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).unregisterGnssStatusCallback(gnssCallback)
        super.onDestroy()
    }

    /**
     * Translates GNSS callbacks into the older GpsStatus event codes that
     * TripRecorder.onGpsStatusChanged takes.
     */
    private val gnssCallback = object : GnssStatus.Callback() {
        override fun onFirstFix(ttffMillis: Int) {
            TripRecorder.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX)
        }

        override fun onSatelliteStatusChanged(status: GnssStatus) {
            TripRecorder.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS)
        }
    }

    companion object {
        /**
         * Shared by startForeground and updateNotification, so notify replaces the foreground
         * notification in place.
         */
        private const val NOTIFICATION_ID = 4242

        fun stop(context: Context) {
            context.stopService(Intent(context, RecorderService::class.java))
        }

        /**
         * Switches the notification to its no-GPS form (icon, text and a button to the location
         * settings) and back.
         */
        fun updateNotification(lostGps: Boolean) {
            // Without an application context, nothing is updated.
            val context = DriveKit.applicationContext ?: return
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(NOTIFICATION_ID, buildNotification(context, lostGps))
        }

        private fun buildNotification(context: Context, lostGps: Boolean): Notification {
            // Throws if no trip notification has been configured.
            val tripNotification = TripAnalysisConfig.tripNotification!!
            val builder = NotificationCompat.Builder(context, tripNotification.channelId)
                .setContentTitle(tripNotification.title)
                .setOngoing(true)
            if (lostGps) {
                builder.setSmallIcon(tripNotification.noGpsIconId)
                    .setContentText(tripNotification.gpsAccuracyContent)
                    .addAction(0, tripNotification.gpsAccuracyButtonContent, PendingIntent.getActivity(context, 0,
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_IMMUTABLE))
            } else {
                builder.setSmallIcon(tripNotification.iconId).setContentText(tripNotification.content)
            }
            if (tripNotification.enableCancel) {
                // The enabled cancel button sends a broadcast to CancelReceiver.
                builder.addAction(tripNotification.cancelIconId, tripNotification.cancel,
                    PendingIntent.getBroadcast(context, 0, Intent(context, CancelReceiver::class.java), PendingIntent.FLAG_IMMUTABLE))
            }
            return builder.build()
        }
    }
}
