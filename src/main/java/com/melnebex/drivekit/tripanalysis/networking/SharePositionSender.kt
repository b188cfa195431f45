/*
 * Buffers the current trip's GPS positions and posts them to the share-position endpoint through
 * Volley. Each addPosition call reads the battery level, builds a SharePosition with a trip status
 * and appends it to the buffer. Unless a required beacon is still undetected, it then posts a copy
 * of the whole buffer. A successful response removes only the entries that request carried, so
 * positions from failed sends stay buffered and go out with the next one.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.SharePosition
import com.melnebex.drivekit.tripanalysis.entity.SharePositionResponse
import com.melnebex.drivekit.tripanalysis.entity.TripStatus
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import java.util.Date

class SharePositionSender(private val startMode: StartMode): Response.ErrorListener,
        Response.Listener<Any> {

    /**
     * Positions not yet sent; it grows with every call and shrinks only on a successful response
     * or clear().
     */
    private var positions = mutableListOf<SharePosition>()
    /**
     * True until the first position is built, so only that position carries the START status.
     */
    private var isFirst: Boolean = true
    var lastCode = -100

    fun clear() {
        positions.clear()
    }

    fun addPosition(gpsDate: Date,
                    beacon: Beacon?,
                    sequence: Int,
                    accuracy: Int,
                    latitude: Double,
                    longitude: Double,
                    isFinished: Boolean,
                    isCanceled: Boolean) {

        if (DriveKit.isConfigured()) {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val applicationContext = DriveKit.applicationContext!!
            // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
            // subscribing to updates.
            val batteryStatus: Intent? = applicationContext.registerReceiver(null, ifilter)

            val level: Int = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // For example, level 3 of scale 4 gives 75; a missing extra yields -1.
            val batteryPct: Int = if (level == -1 || scale == -1) -1 else {
                (level / scale.toFloat() * 100).toInt()
            }

            val userId = DriveKit.config.userId!!
            val apiKey = DriveKit.config.apiKey!!

            val sharePosition = SharePosition(accuracy, longitude, latitude,
                    gpsDate, batteryPct, beacon, userId, apiKey, isFirst, isFinished,
                    startMode.intValue,
                    sequence, if (isFirst) TripStatus.START
                    else if (isFinished) TripStatus.FINISHED
                    else if (isCanceled) TripStatus.CANCELED else TripStatus.RUNNING,
                    TripRecorder.tripId)

            if (isFirst) {
                isFirst = false
            }

            positions.add(sharePosition)

            // When a beacon is required but not yet detected, the position stays buffered and
            // nothing is sent.
            val isIgnoringBeacon = DriveKitTripAnalysis.getConfig().beaconRequired && !TripRecorder.tripRecord.beaconDetected
            if (!isIgnoringBeacon) {
                // The snapshot is taken now, so positions added while the request is in flight are
                // not removed by its response.
                val sent = positions.toMutableList()
                // On success, buffered entries are matched by identity against the snapshot, not
                // by equality.
                val request = PostRequest(TripAnalysisUrls.getSharePositionUrl(),
                        SharePositionResponse::class.java, Response.Listener<Any> { response ->
                            positions.removeAll { p -> sent.any { it === p } }
                            onResponse(response)
                        }, this, sent, null)
                // 30 second timeout, one retry, backoff multiplier 1.
                request.retryPolicy = DefaultRetryPolicy(30000, 1, 1f)
                VolleyManager.getInstance(applicationContext).addToRequestQueue(request)
            }
        }
    }

    /**
     * Errors are only logged; the unsent positions stay buffered for the next send.
     */
    override fun onErrorResponse(error: VolleyError?) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send share position request : ${error?.localizedMessage}")
    }

    override fun onResponse(response: Any?) {
        // The positions carried by the successful request have already been removed from the buffer.
        DriveKitLog.i("DriveKit Trip Analysis", "Shared positions successfully sent")
    }

}
