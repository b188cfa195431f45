package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import com.melnebex.drivekit.tripanalysis.networking.TripUploader
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.CallPhase
import java.util.Date

/**
 * A node of the recorder's state machine, held in TripRecorder.state. Without a trip only a start
 * does something; during a trip each fix goes through onLocation, and stop ends the trip (its
 * route is posted) while cancel drops it.
 */
abstract class SdkState {
    abstract fun currentState(): State
    open fun triggerStart(startMode: StartMode) {}
    open fun stop() {}
    open fun cancel(reason: CancelTrip) {}
    open fun resumeTrip() {}
    open fun onLocation(location: Location, point: TripPoint) {}
}

class InactiveState : SdkState() {
    override fun currentState() = State.INACTIVE

    /**
     * The recorder service sets the trip up and moves to STARTING once it runs.
     */
    override fun triggerStart(startMode: StartMode) {
        TripRecorder.startRecorderService(startMode)
    }
}

/**
 * The states of a running trip. A fix faster than autoCancelTripMaxSpeed (km/h) cancels it with
 * HIGHSPEED; any other is handed to the listener, crash detection, the call detector and position
 * sharing, then moves the state on: moving means faster than TripRecorder.speedThreshold (m/s).
 */
abstract class TripState : SdkState() {

    override fun stop() = endTrip()

    override fun cancel(reason: CancelTrip) {
        sharePosition(finished = false, canceled = true)
        finishRecording()
        TripRecorder.cancelTrip(reason)
        TripRecorder.state = InactiveState()
    }

    override fun resumeTrip() {
        TripRecorder.state = RunningState()
    }

    override fun onLocation(location: Location, point: TripPoint) {
        if (point.speed > TripAnalysisConfig.autoCancelTripMaxSpeed) {
            cancel(CancelTrip.HIGHSPEED)
            return
        }
        if (TripAnalysisConfig.checkListenerValidity()) {
            TripAnalysisConfig.tripListener?.tripPoint(point)
        }
        val phoneCalls = TripRecorder.phoneCallMonitor
        phoneCalls?.updateCallState(location.time / 1000.0)
        val callState = if (phoneCalls == null || phoneCalls.callState == CallPhase.IDLE) CrashDetectionCallState.NO_CALL
            else CrashDetectionCallState.CALLING(phoneCalls.currentCall?.audioSystem?.name)
        CrashDetectionManager.onLocationData(point, TripRecorder.currentTrip.screenLocked.last().toDouble(),
            callState, TripRecorder.speedThreshold)
        sharePosition(finished = false, canceled = false)
        onMoving(location.speed > TripRecorder.speedThreshold)
    }

    protected abstract fun onMoving(moving: Boolean)

    protected fun sharePosition(finished: Boolean, canceled: Boolean) {
        val location = TripRecorder.currentTrip.locations.lastOrNull() ?: return
        TripRecorder.sharePositionRequest?.addPosition(Date(location.time), TripRecorder.tripRecord.beacon,
            TripRecorder.currentTrip.points.last().toInt(), location.accuracy.toInt(),
            location.latitude, location.longitude, finished, canceled)
    }

    /**
     * A trip without any fix is cancelled with NO_GPS_DATA. Otherwise its post is kept as the
     * temporary trip while it uploads; the result is broadcast, or the post is saved for a repost.
     * The last position becomes the geofence that starts the next trip.
     */
    protected fun endTrip() {
        sharePosition(finished = true, canceled = false)
        val trip = TripRecorder.currentTrip
        val last = trip.locations.lastOrNull()
        if (last == null) {
            finishRecording()
            TripRecorder.cancelTrip(CancelTrip.NO_GPS_DATA)
            TripRecorder.state = InactiveState()
            return
        }
        TripRecorder.phoneCallMonitor?.let { detector -> trip.phoneCalls = detector.calls + listOfNotNull(detector.currentCall) }
        val post = TripReposter.buildPostGeneric(trip, TripRecorder.bufferedTrip, Date(), TripRecorder.bluetoothDevice != null)
        finishRecording()
        TripRecorder.state = SendingState()
        DriveKitSharedPreferencesUtils.setString("drivekit-geozone-latitude", last.latitude.toString())
        DriveKitSharedPreferencesUtils.setString("drivekit-geozone-longitude", last.longitude.toString())
        GeofenceManager.updateGeofence(last.longitude, last.latitude)
        if (post == null) {
            TripRecorder.state = InactiveState()
            return
        }
        DriveKitSharedPreferencesUtils.setSerializable("drivekit-temporary-trip", post)
        TripUploader.sendTrip(post, { response ->
            DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
            TripUploader.broadcastTripResult(post, response)
            TripRecorder.state = InactiveState()
        }, { error ->
            DriveKitLog.e("DriveKit Trip Analysis", "Trip upload failed, saved for repost : ${error?.localizedMessage}")
            TripUploader.saveTripForRepost(post)
            DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
            TripAnalysisConfig.tripListener?.tripSavedForRepost()
            TripRecorder.state = InactiveState()
        }, object : TripUploader.ConfigurationErrorListener {
            override fun onConfigurationError() {
                TripRecorder.state = InactiveState()
            }
        })
    }

    /**
     * Undoes what RecorderService and the start set up for the trip and stops the service.
     */
    private fun finishRecording() {
        val context = DriveKit.applicationContext!!
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(TripRecorder)
        TripRecorder.unregisterSensorListeners()
        TripRecorder.unregisterAccessRightListener()
        TripRecorder.stopBeaconScan()
        CrashDetectionManager.stop()
        TripRecorder.sharePositionRequest = null
        TripRecorder.bluetoothDevice = null
        RecorderService.stop(context)
    }
}

/**
 * Recording has started; the first fix makes the trip RUNNING.
 */
class StartingState : TripState() {
    override fun currentState() = State.STARTING
    override fun onMoving(moving: Boolean) {
        TripRecorder.state = RunningState()
    }
}

class RunningState : TripState() {
    override fun currentState() = State.RUNNING
    override fun onMoving(moving: Boolean) {
        if (!moving) TripRecorder.state = StoppingState()
    }
}

/**
 * Not moving: the trip ends by itself after stopTimeOut seconds unless a moving fix comes first.
 */
open class StoppingState : TripState() {
    private val handler = Handler(Looper.getMainLooper())
    private val timeOut = Runnable { if (TripRecorder.state === this) endTrip() }

    init {
        handler.postDelayed(timeOut, TripAnalysisConfig.stopTimeOut * 1000L)
    }

    override fun currentState() = State.STOPPING

    override fun onMoving(moving: Boolean) {
        if (moving) {
            handler.removeCallbacks(timeOut)
            TripRecorder.state = RunningState()
        }
    }

    override fun stop() {
        handler.removeCallbacks(timeOut)
        super.stop()
    }

    override fun cancel(reason: CancelTrip) {
        handler.removeCallbacks(timeOut)
        super.cancel(reason)
    }
}

/**
 * No fix for 10 s while running: the notification warns, and the trip ends like a stopped one when
 * no fix comes back; a fix brings it back.
 */
class LostGpsState : StoppingState() {
    init {
        RecorderService.updateNotification(lostGps = true)
    }

    override fun currentState() = State.RUNNING

    override fun onMoving(moving: Boolean) {
        RecorderService.updateNotification(lostGps = false)
        super.onMoving(moving)
        if (!moving) TripRecorder.state = StoppingState()
    }
}

/**
 * The ended trip is being uploaded.
 */
class SendingState : SdkState() {
    override fun currentState() = State.SENDING
}
