/*
 * Records trips by taking GPS fixes, GPS status events, beacon sightings and sensor samples, and
 * passing them to the current SdkState while adding points to currentTrip. Each location point is
 * stamped with the latest Euler angles and gyroscope rate, which are kept in private fields by two
 * sensor listeners that registerSensorListeners attaches. Assigning state notifies the trip
 * listener and flushes pending crashes. Entering STOPPING also opens stoppingTrip, which collects
 * points for a short window. Beacon validation runs in cycles on the handler: a 5 s delay, then a
 * scan of up to 60 s, then processBeaconScan decides whether to retry, resume the buffered trip or
 * cancel. The Bluetooth check asks for an A2DP proxy for each configured device and retries after
 * it reports a disconnect.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.AccessRightListener
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothDeviceListener
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripData
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripResponseListener
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallDetector
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorListener
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker
import com.melnebex.drivekit.tripanalysis.utils.GyroAnalyzer
import com.melnebex.drivekit.tripanalysis.utils.SensorMathUtils
import com.melnebex.drivekit.tripanalysis.utils.SensorSampleBatcher
import com.melnebex.drivekit.tripanalysis.utils.BatteryOptimizationUtils
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * A singleton that holds all recorder state in mutable fields. The only synchronization shown is
 * the monitor on lock, which cancelTrip uses to wake a waiting thread.
 */
object TripRecorder : GpsStatus.Listener, LocationListener, BeaconListener {

    /**
     * Set by the state setter to a fresh trip when the state becomes STOPPING, and to null for any
     * other state. While it is non-null, onLocationChanged also copies fixes into it for a limited
     * window.
     */
    var stoppingTrip: TrackedTrip? = null
    /**
     * Created by startRecorderService only when share-position is enabled. It is cleared when
     * beacon validation cancels the trip with NO_BEACON.
     */
    var sharePositionRequest: SharePositionSender? = null
    /**
     * Holds location.time of the most recent fix, in the milliseconds that Location reports.
     */
    var lastTimestamp: Long = 0L
    /**
     * Created on the first Bluetooth check that has permissions, then reused on every retry.
     */
    var bluetoothListener: BluetoothDeviceListener? = null
    /**
     * Set once a configured device is seen connected. While it is non-null, startBluetoothCheck
     * does nothing, which ends the retries.
     */
    var bluetoothDevice: BluetoothDeviceData? = null
    var hasBluetoothStart: Boolean = false

    /**
     * When beacon validation fails, a non-null buffered trip becomes currentTrip and is resumed
     * instead of being cancelled. It is dropped as soon as a beacon confirms the trip.
     */
    var bufferedTrip: TrackedTrip? = null
    /**
     * Passed unchanged to every addLocation call, for both the current trip and the stopping trip.
     */
    var speedThreshold: Double = 0.0

    /**
     * The latest Euler angles from the quaternion sensor, in short degrees. They are overwritten
     * on each sample and read at every location fix.
     */
    private var quaternionX: Short = 0
    private var quaternionY: Short = 0
    private var quaternionZ: Short = 0
    /**
     * The latest batched gyroscope rate multiplied by ten and rounded. For example, a rate of 1.23
     * is stored as 12.
     */
    private var gyroscopeRate: Short = 0

    private var gyroscopeSensorListener: SensorListener? = null
    private var quaternionSensorListener: SensorListener? = null

    /**
     * Its latestValue() is attached to every point added by onLocationChanged.
     */
    private val sensorDataHelper = LocationUtils()
    /**
     * Monitor object that cancelTrip notifies after the cancel request and broadcast are issued.
     */
    val lock = Object()

    /**
     * Starts at 1 and goes up on every disconnect report. Nothing in this object resets it, so a
     * later check continues from the same count.
     */
    var bluetoothRetryCount: Long = 1

    /**
     * Trip identifier used when starting crash detection and when building the cancel request.
     */
    var tripId: String = ""
    var currentTrip: TrackedTrip = TrackedTrip()
    var tripRecord: TripRecord = TripRecord()
    var startMode: StartMode = StartMode.GPS
    var phoneCallMonitor: PhoneCallDetector? = null
    /**
     * Elapsed-realtime timestamp of the last fix, set at object creation and on every location.
     * onGpsStatusChanged measures GPS loss against it.
     */
    var lastGpsTime: Long = SystemClock.elapsedRealtime()
    var gpsFixed: Boolean = true
    /**
     * Epoch milliseconds of the current trip's start date. If the trip has no start date yet, it
     * returns the current time.
     */
    val tripStartDate: Long
        get() = currentTrip.startDate?.time ?: System.currentTimeMillis()

    /**
     * Acts only when crash detection is configured. Crash detection starts for tripId when the
     * access right is granted and the device sensors are reliable, and it stops otherwise.
     */
    private var accessRightListener = object : AccessRightListener {
        override fun onAccessRightsUpdated() {
            if (TripAnalysisConfig.crashDetection) {
                if (DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) && DKDeviceIdManager().sensorsReliable) {
                    CrashDetectionManager.start(tripId)
                } else {
                    CrashDetectionManager.stop()
                }
            }
        }
    }

    // Beacon ---------------------------------------------------------------
    var beaconScanPaused: Boolean = true
    /**
     * Bound to the looper of the thread that first initializes this object. If that thread has no
     * looper, the handler is null and every delayed scan, timeout and Bluetooth retry is silently
     * skipped.
     */
    private var handler = Looper.myLooper()?.let {
        Handler(it)
    }

    /**
     * Beacons are scanned in low-latency mode, and beaconList supplies the configured beacons to
     * the scanner.
     */
    override fun scanMode(): BeaconScannerMode = BeaconScannerMode.LOW_LATENCY
    override fun beaconList(): List<BeaconData> = TripAnalysisConfig.allBeacons

    var state: SdkState = InactiveState()
        set(value) {
            // Order matters here: the new state is stored first, then the listener is told, then
            // crashes are flushed, and finally the stopping trip is opened or discarded.
            field = value
            val tripState = field.currentState()
            if (TripAnalysisConfig.checkListenerValidity()) {
                TripAnalysisConfig.tripListener?.sdkStateChanged(tripState)
            }
            CrashDetectionManager.flushPendingCrashes(tripState)
            if (tripState == State.STOPPING) {
                // The stopping trip copies only the start time of the current trip and starts with
                // no points, so it collects only fixes that arrive after the switch to STOPPING.
                stoppingTrip = TrackedTrip().apply {
                    this.startTime = currentTrip.startTime

                }
            } else {
                stoppingTrip = null
            }

        }

    /**
     * Records the cancel reason, queues a PUT to the cancel-trip URL, broadcasts the reason
     * locally and then wakes a waiter on lock.
     */
    fun cancelTrip(reason: CancelTrip) {
        DriveKitLog.i("DriveKit Trip Analysis", "Trip cancelled for reason : $reason")
        when (reason) {
            // USER, HIGHSPEED and NO_BEACON set the drivekit-cancel preference, BEACON_NO_SPEED
            // sets drivekit-beacon-cancel, and any other reason sets no flag.
            CancelTrip.USER, CancelTrip.HIGHSPEED, CancelTrip.NO_BEACON ->
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", true)
            CancelTrip.BEACON_NO_SPEED ->
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", true)
            else -> {}
        }

        val tripData = CancelTripData(tripId, reason)
        // The response listener is registered under the same key before the request is queued
        // under that key.
        NetworkingTaskManager.registerRequestListener(
            TripAnalysisUrls.getCancelTripKey(tripData.tripId),
            CancelTripResponseListener(CancelTripData.CancelTripStatusHandler(tripData))
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripAnalysisUrls.getCancelTripUrl(tripData.tripId),
            TripAnalysisUrls.getCancelTripKey(tripData.tripId),
            null,
            null,
            tripData.request,
            true
        )
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        intent.putExtra("tripStatusExtra", reason)
        // A failure here, including a null application context hitting the !! operator, is only
        // logged, so the notify below still runs.
        try {
            LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).sendBroadcast(intent)
        } catch (e: Exception) {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to send trip broadcast")
        }
        // notify() may only be called while holding the monitor of lock, otherwise it throws
        // IllegalMonitorStateException. It wakes at most one waiting thread.
        synchronized(lock) {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (lock as Object).notify()
        }
    }

    /**
     * Starts the recorder service only if a working-hours profile matches the current time or the
     * start mode is MANUAL. Otherwise it does nothing, not even storing the start mode.
     */
    fun startRecorderService(startMode: StartMode) {

        val c: Calendar = Calendar.getInstance();
        val hitProfile =
            WorkingHoursChecker.getMatchingProfile(c);
        if (hitProfile != null || startMode == StartMode.MANUAL) {

            this.startMode = startMode
            val intent = Intent(DriveKit.applicationContext, RecorderService::class.java)
            if (TripAnalysisConfig.enableSharePosition) {
                sharePositionRequest = SharePositionSender(startMode)
            }

            // From API 26 on, the service is started with startForegroundService. Older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DriveKit.applicationContext!!.startForegroundService(intent)
            } else {
                DriveKit.applicationContext!!.startService(intent)
            }
        }
    }

    /**
     * Returns silently if the token is invalid, if monitoring is off or if the SDK is not
     * INACTIVE. A background trigger reaches the listener only for GEOZONE or MANUAL modes, or
     * when battery optimization is disabled.
     */
    @JvmOverloads
    fun triggerPotentialTripStart(startMode: StartMode, fromBackground: Boolean = true) {
        if (!DriveKit.isTokenValid()) return
        if (TripAnalysisConfig.monitorPotentialTripStart) {
            if (state.currentState() != State.INACTIVE) return
            if (!fromBackground
                || startMode == StartMode.GEOZONE
                || startMode == StartMode.MANUAL
                || BatteryOptimizationUtils.isBatteryOptimizationDisabled()
            ) {
                TripAnalysisConfig.tripListener?.let {
                    DriveKitLog.i("DriveKit Trip Analysis", "Potential trip start triggered: ${startMode.name}")
                    it.potentialTripStart(startMode)
                }
            } else {
                DriveKitLog.i("DriveKit Trip Analysis", "Cannot trigger potentialTripStart : starting a foreground service on background was not allowed")
            }
        }
    }

    /**
     * Schedules a new scan only when beacons are configured and validation is not yet done. The
     * scan starts after 5 s, so each cycle takes about 65 s including the 60 s timeout.
     */
    fun scheduleBeaconScan() {
        val beacons = TripAnalysisConfig.allBeacons
        if (beacons.isNotEmpty() && !tripRecord.beaconDone) {
            handler?.postDelayed({ // Scan again after a short delay
                startBeaconValidationScan()
            }, 5000L)
        }
    }

    /**
     * Registers this object with the beacon scanner and unpauses sightings. The timeout posted
     * here calls processBeaconScan if no beacon arrives within 60 s.
     */
    private fun startBeaconValidationScan() {
        DriveKitLog.i("DriveKit Trip Analysis", "Start beacon validation scan")
        BeaconScanner.registerListener(this, DriveKit.applicationContext!!)
        beaconScanPaused = false
        handler?.postDelayed({
            onBeaconScanTimeout()
        }, 60 * 1000L)
    }

    /**
     * Runs after each scan, either on timeout or on a sighting while RUNNING. Scans 1 to 3 without
     * a beacon schedule another scan. After the 4th, if a beacon is required, the buffered trip is
     * resumed or the trip is cancelled with NO_BEACON. If no beacon is required, the code falls
     * through to the final stop, as it does after a confirmed beacon.
     */
    fun processBeaconScan() {

        ++tripRecord.beaconScanNumber

        DriveKitLog.i("DriveKit Trip Analysis", "Beacon scan number : ${tripRecord.beaconScanNumber}")

        // A beacon found confirms the scan, so any buffered trip is dropped and no further scans
        // are scheduled.
        if (tripRecord.beacon != null) {
            // Success if start and stop beacon are found
            this.bufferedTrip = null
            tripRecord.beaconDone = true
            DriveKitLog.i("DriveKit Trip Analysis", "Buffered trip cancelled")
        }
        if (tripRecord.beaconScanNumber < 4 && !tripRecord.beaconDone) {
            // Scan again
            scheduleBeaconScan()
            return
        } else if (!tripRecord.beaconDone &&
            TripAnalysisConfig.beaconRequired &&
            tripRecord.beaconScanNumber >= 4
        ) {
            // Stops scanning before the trip is resumed or cancelled, so no pending timeout can
            // call this method again.
            stopBeaconScan()
            // Fail if start or stop beacon are not found after max scan time
            val trip = bufferedTrip
            if (trip != null) {
                currentTrip = trip
                tripRecord.beacon = trip.beacon
                state.resumeTrip()
            } else {
                state.cancel(CancelTrip.NO_BEACON)
                sharePositionRequest?.clear()
            }
            return
        }
        DriveKitLog.i("DriveKit Trip Analysis", "Beacon confirmed, beacon scan is stopped")
        stopBeaconScan()
    }

    /**
     * Pauses sightings, clears the scanning flag and unregisters from the scanner.
     * removeCallbacksAndMessages(null) removes every pending post on the handler, including any
     * queued Bluetooth retry.
     */
    fun stopBeaconScan() {
        beaconScanPaused = true
        tripRecord.scanning = false
        BeaconScanner.unregisterListener(this, DriveKit.applicationContext!!)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * The scanner is restarted and sightings are paused before the timeout is counted as a
     * completed scan.
     */
    private fun onBeaconScanTimeout() {
        BeaconScanner.restartScan(DriveKit.applicationContext!!)
        beaconScanPaused = true
        DriveKitLog.i("DriveKit Trip Analysis", "Beacon scan time out reached")
        processBeaconScan()
    }

    /**
     * Runs only when devices are configured, none has been found yet, and Bluetooth permissions
     * are granted. Each configured device gets its own asynchronous A2DP proxy request, and the
     * answers arrive in the ServiceListener callbacks.
     */
    fun startBluetoothCheck() {
        if (TripAnalysisConfig.allBluetoothDevices.isNotEmpty() && bluetoothDevice == null) {
            if (BluetoothUtils.hasBluetoothPermissions()) {
                if (bluetoothListener == null)
                    bluetoothListener = object : BluetoothDeviceListener {
                        override fun onDeviceConnected(bluetoothData: BluetoothData) {
                            bluetoothDevice = BluetoothDeviceData(bluetoothData.macAddress, bluetoothData.name)
                        }

                        // Example: the counter holds 1 to 5 on the first five reports, so a retry
                        // is posted 10 s later each time. On the sixth report it holds 6, so no
                        // retry is posted.
                        override fun onDeviceDisconnected(bluetoothData: BluetoothData) {
                            // Starting at 1, this counter allows at most 5 retries 10 s apart, and
                            // it keeps counting across checks.
                            if (bluetoothRetryCount < 6) {
                                handler?.postDelayed({
                                    retryBluetoothCheck()
                                }, 10000L)
                            }
                            bluetoothRetryCount++
                        }

                        private fun retryBluetoothCheck() {
                            startBluetoothCheck()
                        }
                    }
                val bluetoothManager = DriveKit.applicationContext!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                TripAnalysisConfig.allBluetoothDevices.forEachIndexed { index, bluetoothData ->
                    bluetoothManager.adapter.getRemoteDevice(bluetoothData.macAddress)?.let { device ->
                        var btProfile: BluetoothProfile? = null
                        val proxyResponse = object : BluetoothProfile.ServiceListener {
                            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                                // Reads the device's connection state from the proxy that was
                                // returned and keeps that proxy in btProfile.
                                val state = when (profile) {
                                    BluetoothProfile.HEADSET -> {
                                        btProfile = proxy
                                        (proxy as BluetoothHeadset).getConnectionState(device)
                                    }
                                    BluetoothProfile.A2DP -> {
                                        btProfile = proxy
                                        (proxy as BluetoothA2dp).getConnectionState(device)
                                    }
                                    else -> null
                                }
                                // A null state, from a profile other than HEADSET or A2DP, counts
                                // as not connected. The proxy is closed once its state has been
                                // read.
                                if (state != BluetoothProfile.STATE_CONNECTED) {
                                    DriveKitLog.i("DriveKit Trip Analysis", "StartCheckBluetooth $bluetoothRetryCount / ${device.name} / profile $profile is NOT connected : $state")
                                    // Only the callback for the last configured device reports a
                                    // disconnect, so each check schedules at most one retry. If an
                                    // earlier device connected, the retry finds bluetoothDevice
                                    // set and stops.
                                    if (index == TripAnalysisConfig.allBluetoothDevices.lastIndex) {
                                        bluetoothListener?.onDeviceDisconnected(bluetoothData)
                                    }
                                    bluetoothManager.adapter?.closeProfileProxy(profile, proxy)
                                } else {
                                    DriveKitLog.i("DriveKit Trip Analysis", "StartCheckBluetooth $bluetoothRetryCount / ${device.name} / profile $profile / is connected")
                                    bluetoothListener?.onDeviceConnected(bluetoothData)
                                    bluetoothManager.adapter?.closeProfileProxy(profile, proxy)
                                }

                            }

                            // A lost A2DP service drops the stored proxy. For the last configured
                            // device it also counts as a disconnect, which can schedule a retry.
                            override fun onServiceDisconnected(profile: Int) {
                                DriveKitLog.i("DriveKit Trip Analysis", "StartCheckBluetooth $bluetoothRetryCount / ${device.name} onServiceDisconnected, profile = $profile")
                                when (profile) {
                                    BluetoothProfile.A2DP -> btProfile = null
                                }
                                if (index == TripAnalysisConfig.allBluetoothDevices.lastIndex) {
                                    bluetoothListener?.onDeviceDisconnected(bluetoothData)
                                }
                            }
                        }
                        // Only the A2DP profile is requested. The connection state is known only
                        // once onServiceConnected runs.
                        bluetoothManager.adapter?.getProfileProxy(DriveKit.applicationContext, proxyResponse, BluetoothProfile.A2DP)
                    }

                }
            }
        }
    }

    fun registerAccessRightListener() {
        DriveKitAccess.addAccessRightListener(accessRightListener)
    }

    fun unregisterAccessRightListener() {
        DriveKitAccess.removeAccessRightListener(accessRightListener)
    }


    /**
     * Both listeners are created in init, so they are never null here. Sensor updates reach the
     * fields only after this call.
     */
    fun registerSensorListeners() {
        gyroscopeSensorListener?.let {
            SensorManager.registerListener(it)
        }
        quaternionSensorListener?.let {
            SensorManager.registerListener(it)
        }
    }

    fun unregisterSensorListeners() {
        gyroscopeSensorListener?.let {
            SensorManager.unregisterListener(it)
        }
        quaternionSensorListener?.let {
            SensorManager.unregisterListener(it)
        }
    }

    /**
     * Builds the two sensor listeners without registering them. Until registerSensorListeners
     * runs, location points carry the initial zero values.
     */
    init {
        quaternionSensorListener = object : SensorListener {
            override fun sensorTypes(): Set<SensorType> {
                return setOf(SensorType.QUATERNION)
            }

            override fun onSensorData(
                accelerometer: SensorEventData?, linearAcceleration: SensorEventData?, gyroscope: SensorEventData?,
                quaternion: SensorEventData?, pressure: Int?, timestamp: Long
            ) {
                // Samples without quaternion data are ignored, so the previous angles stay in
                // place.
                if (quaternion != null) {
                    GyroAnalyzer.quaternionToEulerAngles(quaternion.x, quaternion.y, quaternion.z, quaternion.w)
                        .also { angles ->
                            quaternionX = SensorMathUtils.toShortDegrees(angles.first)
                            quaternionY = SensorMathUtils.toShortDegrees(angles.second)
                            quaternionZ = SensorMathUtils.toShortDegrees(angles.third)
                        }
                }
            }

            // The quaternion listener asks for sampling period 1, while the gyroscope listener
            // below asks for 100.
            override fun samplingPeriod(): Int = 1
        }

        gyroscopeSensorListener = object : SensorListener {
            override fun sensorTypes(): Set<SensorType> {
                return setOf(SensorType.GYROSCOPE)
            }

            override fun onSensorData(
                accelerometer: SensorEventData?, linearAcceleration: SensorEventData?, gyroscope: SensorEventData?,
                quaternion: SensorEventData?, pressure: Int?, timestamp: Long
            ) {
                if (gyroscope != null) {
                    // gyroscopeRate changes only when the batcher returns a rate. Until then,
                    // points keep the previous value.
                    SensorSampleBatcher.addSample(gyroscope, timestamp)?.let { rate ->
                        gyroscopeRate = (rate * 10).roundToInt().toShort() // reduce decimals
                    }
                }

            }

            override fun samplingPeriod(): Int = 100
        }
    }

    // GPS -------------------------------------------------------------------
    override fun onGpsStatusChanged(event: Int) {
        // A first fix marks GPS as fixed. A satellite update marks it lost once 10 s have passed
        // without a location. For example, with the last fix at 100000 ms and an event at 111000
        // ms, the gap of 11000 is not under 10000, so a RUNNING trip switches to LostGpsState.
        when (event) {
            GpsStatus.GPS_EVENT_FIRST_FIX -> {
                gpsFixed = true
            }

            GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                gpsFixed = SystemClock.elapsedRealtime() - lastGpsTime < 10000
                if (!gpsFixed && state.currentState() == State.RUNNING) {
                    state = LostGpsState()
                }
            }
        }
    }

    /**
     * Every fix marks GPS as fixed and resets the loss timer before any point is stored.
     */
    override fun onLocationChanged(location: Location) {
        gpsFixed = true
        lastGpsTime = SystemClock.elapsedRealtime()
        stoppingTrip?.let { stopTrip ->
            val first = if (stopTrip.points.isNotEmpty()) {
                stopTrip.points.first().toDouble()
            } else {
                if (currentTrip.points.isNotEmpty()) {
                    currentTrip.points.last().toDouble()
                } else 0.0
            }
            // The location time in seconds, minus the trip start time and the reference value,
            // must be under 60. For example, with a time of 1000065 s, a start of 1000000 and a
            // reference of 10, the result is 55, so the fix is added.
            if ((location.time / 1000.0) - stopTrip.startTime - first < 60.0) {
                stopTrip.addLocation(location, sensorDataHelper.latestValue(), speedThreshold, quaternionX, quaternionY, quaternionZ, gyroscopeRate)
            }
        }
        // The current trip receives every fix, and the point it returns is what the state gets.
        val tripPoint = currentTrip.addLocation(location, sensorDataHelper.latestValue(), speedThreshold, quaternionX, quaternionY, quaternionZ, gyroscopeRate)
        lastTimestamp = location.time
        state.onLocation(location, tripPoint)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // Nothing to do
    }

    override fun onProviderEnabled(provider: String) {
        // Nothing to do
    }

    override fun onProviderDisabled(provider: String) {
        // Nothing to do
    }

    override fun beaconFound(beacon: BeaconInfo) {
        // Pausing on the first sighting means only one beacon is handled per scan. Removing the
        // handler callbacks cancels the pending timeout.
        if (beaconScanPaused) {
            return
        }
        beaconScanPaused = true
        handler?.removeCallbacksAndMessages(null)
        // Beacon seen during trip
        if (!tripRecord.beaconDone) {
            DriveKitLog.i("DriveKit Trip Analysis", "Beacon seen during trip recording")
            when (state.currentState()) {
                State.RUNNING -> {
                    tripRecord.addBeacon(Beacon(beacon.proximityUuid, beacon.major, beacon.minor))
                    processBeaconScan()
                }
                State.STOPPING -> {
                    tripRecord.stoppingBeacon = Beacon(beacon.proximityUuid, beacon.major, beacon.minor)
                }
                else -> {}
            }
        }
    }
}
