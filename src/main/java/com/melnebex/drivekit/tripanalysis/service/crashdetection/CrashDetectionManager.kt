/*
 * Watches a trip's motion sensors for a crash and packages the data around it into a report for
 * upload. start moves the manager out of Armed into Idle, creates fresh buffers and registers a
 * sensor listener. onSensorData buffers every sample and runs the Idle/CRASH_DETECTED state
 * machine. onLocationData appends one GPS-rate entry per fix. After a trigger, IMU data is
 * snapshotted after 10 s and GPS and rotation data after 20 s, then combined into
 * CrashDetectionData. The report is sent at once when canSend holds, otherwise it is queued until
 * flushPendingCrashes sees an allowed recorder state. stop resets everything.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData
import com.melnebex.drivekit.tripanalysis.entity.Gps
import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.entity.Parameters
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.service.phonecall.AudioRoute
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorListener
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorManager as SensorHub
import com.melnebex.drivekit.tripanalysis.utils.GyroAnalyzer
import com.melnebex.drivekit.tripanalysis.utils.RoundingUtils
import com.melnebex.drivekit.tripanalysis.utils.SensorMathUtils
import com.melnebex.drivekit.tripanalysis.utils.SensorMathUtils.roundAllToTwoDecimals
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Singleton whose fields are shared by the sensor callback, location updates and recorder-driven
 * flushes; only pendingCrashes is guarded by lock.
 */
internal object CrashDetectionManager {

    /**
     * Invoked when a crash upload completes, so the matching request listener can be removed.
     */
    fun interface OnFinishedListener {
        fun onFinished()
    }

    /**
     * Guards pendingCrashes only; the other fields are read and written without it.
     */
    private val lock = Any()
    /**
     * Armed means detection is not running: start proceeds only from Armed, stop acts only when
     * not Armed, and onSensorData ignores samples in Armed.
     */
    private var state: CrashDetectionState = CrashDetectionState.Armed
    /**
     * Null outside a session, so onSensorData and onLocationData buffer nothing before start or
     * after stop.
     */
    private var detectionBuffers: CrashDetectionBuffers? = null
    /**
     * Set by start and read with !! when a report is built, so a report can only be assembled
     * during a started session.
     */
    private var localTripId: String? = null
    /**
     * Whether a finished report is uploaded immediately or queued. It is recomputed from the
     * recorder state at each trigger and set true by flushPendingCrashes.
     */
    private var canSend = false
    private val pendingCrashes = mutableListOf<CrashDetectionData>()
    /**
     * Kept so stop can unregister the same instance that start registered.
     */
    private var sensorListener: SensorListener? = null

    /**
     * Both the accelerometer and the linear-acceleration sensor must exist. The !! throws if
     * DriveKit has no application context yet.
     */
    fun isSensorAvailable(): Boolean {
        val sensorManager = DriveKit.applicationContext!!
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val hasAccelerometer =
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null
        if (!hasAccelerometer) DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Accelerometer and/or Linear Acceleration sensor not available"
        )
        return hasAccelerometer
    }

    /**
     * Does nothing unless the manager is Armed and the config flag, the crash-detection access and
     * sensor reliability all hold. A second start while running therefore does not reset the
     * buffers.
     */
    fun start(localTripId: String) {
        if (state == CrashDetectionState.Armed &&
            TripAnalysisConfig.crashDetection &&
            DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) &&
            DKDeviceIdManager().sensorsReliable
        ) {
            DriveKitLog.i("DriveKit Trip Analysis", "Start CrashDetection")
            this.localTripId = localTripId
            detectionBuffers = CrashDetectionBuffers()
            state = CrashDetectionState.Idle
            val listener = object : SensorListener {
                override fun samplingPeriod(): Int = 100
                override fun sensorTypes(): Set<SensorType> = setOf(
                    SensorType.ACCELEROMETER,
                    SensorType.LINEAR_ACCELERATION,
                    SensorType.GYROSCOPE,
                    SensorType.PRESSURE,
                    SensorType.QUATERNION
                )

                override fun onSensorData(
                    accelerometer: SensorEventData?,
                    linearAcceleration: SensorEventData?,
                    gyroscope: SensorEventData?,
                    quaternion: SensorEventData?,
                    pressure: Int?,
                    timestamp: Long
                ) {
                    // Samples lacking accelerometer, linear acceleration or quaternion data are
                    // dropped entirely, not buffered. Gyroscope and pressure data may be absent.
                    if (accelerometer != null && linearAcceleration != null && quaternion != null)
                        CrashDetectionManager.onSensorData(accelerometer, linearAcceleration, gyroscope, quaternion, pressure, timestamp)
                }
            }
            sensorListener = listener
            SensorHub.registerListener(listener)
        }
    }

    /**
     * Queued pending crashes are discarded here, not sent, and the trigger timestamp is cleared so
     * the next session starts without a half-measured peak.
     */
    fun stop() {
        if (state != CrashDetectionState.Armed) {
            DriveKitLog.i("DriveKit Trip Analysis", "Stop CrashDetection")
            CrashDetectionTimer.clearTimestamp()
            detectionBuffers = null
            localTripId = null
            state = CrashDetectionState.Armed
            sensorListener?.let { SensorHub.unregisterListener(it) }
            synchronized(lock) { pendingCrashes.clear() }
        }
    }

    /**
     * Acts only when the recorder state is in CrashDetectionStates.states. canSend is set before
     * the feature checks, so later reports go out directly even when this call returns early. If
     * the feature is disabled, the queue is left untouched.
     */
    fun flushPendingCrashes(state: State) {
        if (CrashDetectionStates.states.contains(state)) {
            canSend = true
            if (!TripAnalysisConfig.crashDetection ||
                !DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) ||
                !DKDeviceIdManager().sensorsReliable
            ) {
                DriveKitLog.i("DriveKit Trip Analysis", "CrashDetection is not enabled, irrelevant to check pending events")
                return
            }
            synchronized(lock) {
                if (pendingCrashes.isNotEmpty()) {
                    for (pendingCrashed in pendingCrashes) {
                        DriveKitLog.i(
                            "DriveKit Trip Analysis",
                            "Sending pending accident : ${pendingCrashed.parameters.date}"
                        )
                        sendCrashDetection(pendingCrashed)
                    }
                    pendingCrashes.clear()
                } else DriveKitLog.i(
                    "DriveKit Trip Analysis",
                    "Crash Detection pending accident list is empty"
                )
            }
        }
    }

    /**
     * The request listener is keyed by requestTag, and it is unregistered once the upload reports
     * it has finished.
     */
    private fun sendCrashDetection(crashDetection: CrashDetectionData) {
        CrashDetectionRequestListener.send(crashDetection, object : OnFinishedListener {
            override fun onFinished() {
                NetworkingTaskManager.unregisterRequestListener(
                    CrashDetectionRequestListener.requestTag(crashDetection)
                )
            }
        })
    }

    /**
     * Buffering happens before the state check. While detectionBuffers is null the state is Armed,
     * so the early return only skips the state machine.
     */
    fun onSensorData(
        accelerometerData: SensorEventData,
        accelerometerLinearData: SensorEventData,
        rotationData: SensorEventData?,
        quaternionData: SensorEventData?,
        pressure: Int?,
        timestamp: Long
    ) {
        detectionBuffers?.apply {
            this.timestamps.add(timestamp)
            accelerationItems.add(accelerometerData)
            pressure?.let { pressureItems.add(it.toShort()) }
            if (rotationData != null) sensorEventList.add(rotationData)
            if (quaternionData != null) quaternionItems.add(quaternionData)
        }
        if (state == CrashDetectionState.Armed) return
        when (val currentState = state) {
            is CrashDetectionState.Idle -> {
                var shouldTrigger = true
                // Squared magnitudes are compared, so no square root is needed. A dip below the
                // threshold clears the timer. The first sample above it only records the
                // wall-clock time, and a later sample above it triggers once 40 ms have passed.
                // For example, samples at 1000, 1030 and 1045 ms trigger on the third.
                if (!(AccelerationMagnitude.squaredMagnitude(accelerometerLinearData) >= CrashDetectionTimer.gravitySquared)) {
                    CrashDetectionTimer.clearTimestamp()
                    shouldTrigger = false
                } else {
                    val last = CrashDetectionTimer.timestamp
                    if (last != null) {
                        if (System.currentTimeMillis() - last < 40.0) {
                            shouldTrigger = false
                        }
                    } else {
                        CrashDetectionTimer.timestamp = System.currentTimeMillis()
                        shouldTrigger = false
                    }
                }
                if (shouldTrigger) {
                    // canSend reflects the recorder state at the moment of impact. It can still
                    // become true later in the window, but it is not set back to false there.
                    canSend = CrashDetectionStates.states.contains(TripRecorder.state.currentState())
                    // The trigger time is carried in the state, and every snapshot deadline below
                    // is measured from it.
                    state = CrashDetectionState.CRASH_DETECTED(System.currentTimeMillis())
                }
            }

            is CrashDetectionState.CRASH_DETECTED -> {
                // While in CRASH_DETECTED, no new trigger is evaluated. Only this window's
                // bookkeeping runs, once per incoming sample.
                if (!canSend &&
                    CrashDetectionStates.states.contains(TripRecorder.state.currentState())
                ) {
                    DriveKitLog.i(
                        "DriveKit Trip Analysis",
                        "canSend is true because crash detected during ${TripRecorder.state.currentState()} state"
                    )
                    canSend = true
                }
                val currentTimestamp = System.currentTimeMillis()
                detectionBuffers?.apply {
                    // Each snapshot is taken once, on the first sample past its deadline. With a
                    // crash at t=0, a sample at 10001 ms freezes the IMU data, and a sample at
                    // 20001 ms freezes GPS and rotations and completes the report. Deadlines are
                    // only checked when samples arrive.
                    if (currentTimestamp - currentState.timestamp > 20000 && gpsBuffers == null) {
                        gpsBuffers = GpsBuffers(
                            stateTimestamps.snapshot(),
                            tripPoints.snapshot(),
                            screenLocked.snapshot(),
                            callStates.snapshot(),
                            activities.snapshot()
                        )
                    }
                    if (currentTimestamp - currentState.timestamp > 20000 && rotationsBuffer == null) {
                        rotationsBuffer = RotationsBuffer(rotationItems.snapshot())
                    }
                    if (currentTimestamp - currentState.timestamp > 10000 && imuBuffers == null) {
                        imuBuffers = ImuBuffers(
                            timestamps.snapshot(),
                            accelerationItems.snapshot(),
                            quaternionItems.snapshot(),
                            pressureItems.snapshot()
                        )
                    }
                    if (gpsBuffers != null && imuBuffers != null && rotationsBuffer != null) {
                        // Returning to Idle before building lets detection resume on the next
                        // sample. Clearing the three snapshots and the timer below ensures the
                        // next crash captures fresh data.
                        state = CrashDetectionState.Idle
                        val date = currentState.timestamp
                        val parameters = parameters(date, localTripId!!)
                        val crashDetection = crashDetection(
                            parameters = parameters,
                            gpsBuffers = gpsBuffers!!,
                            imuBuffers = imuBuffers!!,
                            rotationsBuffer = rotationsBuffer!!
                        )
                        gpsBuffers = null
                        rotationsBuffer = null
                        imuBuffers = null
                        CrashDetectionTimer.clearTimestamp()
                        // Reports built while sending is not allowed wait under the lock until
                        // flushPendingCrashes or stop.
                        if (canSend) {
                            sendCrashDetection(crashDetection)
                        } else synchronized(lock) {
                            pendingCrashes.add(crashDetection)
                            DriveKitLog.i(
                                "DriveKit Trip Analysis",
                                "New crash detection in pending : ${crashDetection.parameters.date}"
                            )
                        }
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Called once per location fix. The gyroscope events collected since the previous fix become
     * one group, so rotationItems stays index-aligned with tripPoints and the other per-fix lists.
     */
    fun onLocationData(tripPoint: TripPoint, screenLocked: Double, callState: CrashDetectionCallState, activity: Double) {
        detectionBuffers?.apply {
            val timestamp = System.currentTimeMillis()
            val rotationItems = mutableListOf<SensorEventData>()
            rotationItems.addAll(sensorEventList)
            sensorEventList.clear()
            this.rotationItems.add(rotationItems)
            stateTimestamps.add(timestamp)
            this.tripPoints.add(tripPoint)
            this.screenLocked.add(screenLocked)
            this.callStates.add(callState)
            this.activities.add(activity)
        }
    }

    /**
     * Formats dates with milliseconds and a numeric zone offset such as +0100. Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private fun parameters(timestamp: Long, localTripId: String): Parameters {
        val backendDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        return Parameters(
            localTripId,
            backendDateFormat.format(Date(timestamp)),
            backendDateFormat.format(Date(TripRecorder.tripStartDate))
        )
    }

    private fun crashDetection(parameters: Parameters, gpsBuffers: GpsBuffers, imuBuffers: ImuBuffers, rotationsBuffer: RotationsBuffer): CrashDetectionData {
        val gps = buildGps(gpsBuffers)
        val movements = buildMovements(imuBuffers, rotationsBuffer)
        val tripMetaData = DriveKitTripAnalysis.getTripMetaData()
        return CrashDetectionData(parameters, gps, movements, tripMetaData = tripMetaData)
    }

    /**
     * Precision is 6 decimals for coordinates, 3 for heading, 2 for speed and accuracy, and 1 for
     * elevation. The screenLocked and activity doubles are truncated to Short through toInt.
     */
    private fun buildGps(buffers: GpsBuffers): Gps {
        val phoneCallState = buildPhoneCallState(buffers.callStates)
        return Gps(
            timestamp = buffers.timestamps.toRelativeSeconds(),
            latitude = buffers.tripPoints.map { RoundingUtils.round(it.latitude, 6) },
            longitude = buffers.tripPoints.map { RoundingUtils.round(it.longitude, 6) },
            velocity = buffers.tripPoints.map { RoundingUtils.round(it.speed, 2).toFloat() },
            heading = buffers.tripPoints.map { RoundingUtils.round(it.heading, 3).toFloat() },
            accuracy = buffers.tripPoints.map { RoundingUtils.round(it.accuracy, 2).toFloat() },
            elevation = buffers.tripPoints.map { RoundingUtils.round(it.elevation, 1).toFloat() },
            screenLocked = buffers.screenLocked.map { it.toInt().toShort() },
            callInProgress = phoneCallState.callingInProgress,
            audioSystem = phoneCallState.audioSystems,
            activity = buffers.activities.map { it.toInt().toShort() }
        )
    }

    /**
     * Each quaternion becomes roll, pitch and heading in whole degrees, collected into the three
     * lists of the Triple. Acceleration is converted to milli-g: 19.62 m/s² / 9.81 × 1000 = 2000.
     */
    private fun buildMovements(buffers: ImuBuffers, rotationsBuffer: RotationsBuffer): Movements {
        Triple(
            first = mutableListOf<Short>(),
            second = mutableListOf<Short>(),
            third = mutableListOf<Short>()
        ).also { triple ->
            buffers.quaternionItems.forEach {
                val eulerAngles = GyroAnalyzer.quaternionToEulerAngles(it.x, it.y, it.z, it.w)
                triple.first.add(SensorMathUtils.toShortDegrees(eulerAngles.first))
                triple.second.add(SensorMathUtils.toShortDegrees(eulerAngles.second))
                triple.third.add(SensorMathUtils.toShortDegrees(eulerAngles.third))
            }
            return Movements(
                timestamp = buffers.timestamps.toRelativeMillisShort(),
                AccelerationX = buffers.accelerationItems.map {
                    SensorMathUtils.roundToShort(it.x / 9.81f * 1000)
                },
                AccelerationY = buffers.accelerationItems.map {
                    SensorMathUtils.roundToShort(it.y / 9.81f * 1000)
                },
                AccelerationZ = buffers.accelerationItems.map {
                    SensorMathUtils.roundToShort(it.z / 9.81f * 1000)
                },
                roll = triple.first,
                pitch = triple.second,
                heading = triple.third,
                gyroscopeQuotient = rotationsBuffer.rotations.toAccelerationScores(),
                pressure = buffers.pressureItems
            )
        }
    }

    /**
     * callingInProgress gets one 0/1 per fix. audioSystems gets one entry per run of consecutive
     * CALLING states, holding the last non-null route in that run or UNKNOWN. For example,
     * [CALLING("A"), CALLING(null), NO_CALL, CALLING(null)] yields [1,1,0,1] and ["A","UNKNOWN"].
     * A non-null audioSystem must name an AudioRoute, or valueOf throws.
     */
    private fun buildPhoneCallState(callStates: List<CrashDetectionCallState>): PhoneCallState {
        val audioSystems = mutableListOf<String>()
        val phoneCallState = PhoneCallState(
            callingInProgress = mutableListOf(),
            audioSystems = audioSystems
        )
        var inCall = false
        var lastNonNullInCallState: AudioRoute = AudioRoute.UNKNOWN
        callStates.forEach { state ->
            when (state) {
                CrashDetectionCallState.NO_CALL -> {
                    phoneCallState.callingInProgress.add(0)
                    if (inCall) audioSystems.add(lastNonNullInCallState.name)
                    inCall = false
                    lastNonNullInCallState = AudioRoute.UNKNOWN
                }
                is CrashDetectionCallState.CALLING -> {
                    phoneCallState.callingInProgress.add(1)
                    state.audioSystem?.let { lastNonNullInCallState = AudioRoute.valueOf(it) }
                    inCall = true
                }
            }
        }
        // Closes a call run that is still open at the end of the buffer.
        if (inCall) audioSystems.add(lastNonNullInCallState.name)
        return phoneCallState
    }

    /**
     * Offsets from the first element, in seconds rounded to two decimals: [1000, 2500] becomes
     * [0.0, 1.5]. An empty list maps to empty without reading this[0].
     */
    private fun List<Long>.toRelativeSeconds(): List<Float> = map {
        (it - this[0]).toFloat() / 1000
    }.roundAllToTwoDecimals()

    /**
     * Millisecond offsets are capped at 32000 so they fit in a Short: an offset of 40000 becomes
     * 32000.
     */
    private fun List<Long>.toRelativeMillisShort(): MutableList<Short> = map {
        (it - this[0]).coerceAtMost(32000).toShort()
    }.toMutableList()

    /**
     * One score per GPS group, equal to the gyroscope deviation ×10, rounded: a deviation of 1.23
     * gives 12.
     */
    private fun List<List<SensorEventData>>.toAccelerationScores(): MutableList<Short> =
        map { (GyroAnalyzer.computeGyroDeviation(it) * 10).roundToInt().toShort() }.toMutableList()

    private data class PhoneCallState(
        val callingInProgress: MutableList<Short>,
        val audioSystems: MutableList<String>
    )
}
