/*
 * Tracks phone calls by polling the audio manager's mode each time updateCallState is called,
 * moving through IDLE, RINGING and ACTIVE phases. A call starts a proximity sensor listener whose
 * latest reading is sampled at each poll to total the time the phone was held near. While a call
 * is active, the output route is classified from the audio device list, or from legacy flags on
 * older API levels. A Bluetooth route is resolved asynchronously through
 * BluetoothProfileConnector, whose callbacks update the current call. endCall computes the near
 * percentage, appends the call to calls and resets all per-call state.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothUtils

/**
 * A class that detects phone calls.
 */
class PhoneCallDetector : SensorEventListener {

    /**
     * The current phone call.
     */
    var currentCall: PhoneCall? = null

    /**
     * If this is null, updateCallState returns at once and no call is ever detected.
     */
    private val audioManager =
        DriveKit.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    private var nearDuration = 0.0
    /**
     * Poll time at which the current near period began; it only matters while isNear is true.
     */
    private var lastTimestamp = 0.0
    /**
     * Null until the first proximity reading of a call has been sampled, so the first sample
     * starts the tracking instead of counting as a transition.
     */
    private var isNear: Boolean? = null

    private var sensorManager =
        DriveKit.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var proximitySensor: Sensor? = null
    /**
     * Written by the sensor callback but only read at the next poll, so proximity changes are
     * timed at poll times, not at the sensor event's own time.
     */
    private var lastProximity: Float? = null

    /**
     * Blocks a second profile lookup while one is pending; only the two listener callbacks clear
     * it.
     */
    private var connecting = false

    /**
     * The current call state.
     */
    var callState: CallPhase = CallPhase.IDLE

    /**
     * All the phone calls detected.
     */
    val calls = mutableListOf<PhoneCall>()

    /**
     * Does nothing on devices without a proximity sensor; the third argument is the sampling
     * period in microseconds.
     */
    private fun registerProximitySensor() {
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        proximitySensor?.also {
            sensorManager?.registerListener(
                this, it,
                500000
            )
        }
    }

    private fun connectBluetooth() {
        if (!connecting) {
            // Without Bluetooth permissions nothing is started, and the call keeps whatever audio
            // system it already had.
            if (BluetoothUtils.hasBluetoothPermissions()) {
                connecting = true
                // Only bonded devices are passed in; the connector checks which of them is
                // connected on A2DP first, then on HEADSET.
                val devices: List<BluetoothDevice> =
                    BluetoothAdapter.getDefaultAdapter().bondedDevices.toList()
                val routeListener = object : AudioRouteListener {
                    override fun onNoBluetoothDevice() {
                        // Reached when Bluetooth audio was reported but no bonded device is
                        // connected on either profile, so the route is still recorded as A2DP with
                        // no device class.
                        currentCall?.setAudioSystem(AudioRoute.A2DP, -1)
                        releaseConnecting()
                    }

                    override fun onBluetoothDeviceFound(bluetoothDevice: BluetoothDevice) {
                        // The first element of the pair is the route and the second is the raw
                        // device class, stored as deviceId.
                        val classification = classifyBluetoothDevice(bluetoothDevice)
                        // If the call ended before this callback arrived, currentCall is null and
                        // the result is dropped.
                        currentCall?.setAudioSystem(
                            classification.first,
                            classification.second
                        )
                        releaseConnecting()
                    }

                }
                BluetoothProfileConnector(devices, routeListener).connect()
            }
        }
    }

    private fun releaseConnecting() {
        connecting = false
    }


    /**
     * Closes any open near period at now before computing the percentage, e.g. a call from 100 to
     * 160 with 15 seconds near gives 25.
     */
    private fun endCall(now: Double) {
        val isNearLocal = isNear
        if (isNearLocal != null && isNearLocal) {
            nearDuration += now - lastTimestamp
        }
        currentCall?.end = now
        currentCall?.let {
            // Guards against dividing by zero when a call ends at the same time it started.
            if (now != it.start) it.nearPercentage =
                (nearDuration / (now - it.start) * 100).toInt()
            else it.nearPercentage = 0
        }
        // Nothing is added when currentCall is null, which is how a call that rang and stopped
        // without becoming active is discarded.
        currentCall?.let { calls.add(it) }
        callState = CallPhase.IDLE
        currentCall = null
        nearDuration = 0.0
        isNear = null
        lastTimestamp = 0.0
        lastProximity = null
        // Stops proximity updates until the next call registers the sensor again.
        sensorManager?.unregisterListener(this)

    }

    /**
     * Returns the first SCO or A2DP output in list order, so Bluetooth takes priority over wired
     * outputs in the caller.
     */
    private fun findBluetoothDevice(list: List<AudioDeviceInfo>): AudioDeviceInfo? {
        for (item in list)
            if (item.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                item.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            ) {
                return item
            }
        return null
    }

    /**
     * Joins the numeric device types with a bar, e.g. types 15 and 7 give "15|7".
     */
    private fun describeDeviceTypes(list: MutableList<AudioDeviceInfo>): String {
        return if (list.isEmpty()) {
            "UNKNOWN_TYPE"
        } else {
            var result = ""
            list.forEach { type -> result = result.plus("${type.type}|") }
            result.removeSuffix("|")
        }
    }

    /**
     * A method that updates the call state.
     * @param now a Double that gives the current date.
     */
    fun updateCallState(now: Double) {
        if (audioManager == null) return
        val audioMode: Int = audioManager.mode
        // Each poll applies at most one phase transition; proximity tracking below runs after it
        // on the same poll.
        when (callState) {
            CallPhase.IDLE -> {
                // Ringing first marks the call INCOMING; entering an in-call mode without ringing
                // gives status UNKNOWN.
                if (audioMode == AudioManager.MODE_RINGTONE) {
                    registerProximitySensor()
                    currentCall = PhoneCall(start = now, callStatus = CallStatus.INCOMING)
                    callState = CallPhase.RINGING
                } else if (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_CALL_SCREENING) {
                    registerProximitySensor()
                    currentCall =
                        PhoneCall(start = now, callStatus = CallStatus.UNKNOWN)
                    callState = CallPhase.ACTIVE
                }
            }
            CallPhase.RINGING -> {
                if (audioMode == AudioManager.MODE_RINGTONE) {
                    // Still ringing, the state stays the same
                } else if (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_CALL_SCREENING) {
                    callState = CallPhase.ACTIVE
                } else {
                    // Cleared before endCall so the unanswered call is not stored.
                    currentCall = null
                    endCall(now)
                }
            }
            CallPhase.ACTIVE -> {
                // Ringtone mode keeps the call active, so a second ringing call does not end the
                // first.
                if (audioMode == AudioManager.MODE_RINGTONE
                    || audioMode == AudioManager.MODE_IN_COMMUNICATION
                    || audioMode == AudioManager.MODE_IN_CALL
                    || audioMode == AudioManager.MODE_CALL_SCREENING
                ) {
                    var outputType = "UNKNOWN_TYPE"
                    var inputType = "UNKNOWN_TYPE"
                    var productName: String? = null
                    // getDevices needs API 23; older versions take the legacy flag branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val output = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                        val input = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)

                        // filter specifics
                        val filtered = output.toList().filter { audioDevice ->
                            audioDevice.type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER &&
                                    audioDevice.type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE &&
                                    audioDevice.type != AudioDeviceInfo.TYPE_TELEPHONY &&
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        audioDevice.type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE
                                    } else { true }
                        }
                        // When only built-in or telephony outputs remain, the route is speaker or
                        // loudspeaker depending on speakerphone state.
                        if(filtered.isEmpty()){
                            currentCall?.setAudioSystem(
                                if (audioManager.isSpeakerphoneOn) {
                                    AudioRoute.LOUDSPEAKER
                                } else {
                                    AudioRoute.SPEAKER
                                }, -1)
                            outputType = "2"
                        }else{
                            // Bluetooth is checked before wired headphones, so a Bluetooth output
                            // wins when both are present.
                            val broadCastDevice = findBluetoothDevice(filtered)
                            if (broadCastDevice == null) {
                                for (item in filtered) {
                                    if (item.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                                        item.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                                    ) {
                                        outputType = item.type.toString()
                                        productName = item.productName.toString()
                                        currentCall?.setAudioSystem(AudioRoute.HEADPHONE, -1)
                                        break
                                    }
                                }
                            } else {
                                outputType = broadCastDevice.type.toString()
                                productName = broadCastDevice.productName.toString()
                                // The route is set later by a listener callback, so on this poll
                                // audioSystem may still be UNKNOWN and the fallback below can run.
                                connectBluetooth()
                            }

                            // Fallback for outputs that match no known route, e.g. only a USB
                            // device, or a pending Bluetooth lookup: all filtered output types and
                            // product names are joined with bars.
                            if (currentCall?.audioSystem == AudioRoute.UNKNOWN) {
                                if (filtered.isNotEmpty()) {
                                    outputType = filtered.toList()
                                        .fold(initial = "") { acc, next -> "$acc${next.type}|" }
                                        .removeSuffix("|")
                                    productName = filtered.toList()
                                        .fold(initial = "") { acc, next -> "$acc${next.productName}|" }
                                        .removeSuffix("|")
                                }
                            }
                        }

                        // describes inputs
                        inputType = describeDeviceTypes(input.toMutableList())

                    } else {
                        // Pre-23 path: uses AudioManager's boolean route flags and records no
                        // input or output type, so both stay UNKNOWN_TYPE.
                        if (audioManager.isBluetoothA2dpOn || audioManager.isBluetoothScoOn) {
                            connectBluetooth()
                        } else {
                            currentCall?.setAudioSystem(
                                if (audioManager.isWiredHeadsetOn) {
                                    AudioRoute.HEADPHONE
                                } else if (audioManager.isSpeakerphoneOn) {
                                    AudioRoute.LOUDSPEAKER
                                } else {
                                    AudioRoute.SPEAKER
                                }, -1
                            )
                        }
                    }
                    // Rewritten on every active poll, so the stored values reflect the last poll
                    // before the call ended.
                    currentCall?.inputTypes = inputType
                    currentCall?.outputType = outputType
                    currentCall?.productName = productName
                } else {
                    // Any other mode, such as normal mode, ends the call and stores it.
                    endCall(now)
                }
            }
        }

        // A reading of 2 or less counts as near; each near-to-far transition adds the elapsed
        // time, e.g. near at 10 and far at 14 adds 4.
        if (callState != CallPhase.IDLE) {
            lastProximity?.let {
                val near = it <= 2
                val isNearLocal = isNear
                // On the first sample, timing starts only if the phone is already near; time
                // before the first sample is never counted.
                if (isNearLocal == null) {
                    if (near) {
                        lastTimestamp = now
                    }
                    isNear = near
                } else if (isNearLocal != near) {
                    if (near) {
                        lastTimestamp = now
                    } else {
                        nearDuration += now - lastTimestamp
                    }
                    isNear = near
                }
            }
        }
    }

    companion object {
        /**
         * A method that detects the phone call audio system for some specific models of audio systems.
         */
        internal fun classifyBluetoothDevice(device: BluetoothDevice): Pair<AudioRoute, Int> {
            val audioRoute: AudioRoute =
                when (device.bluetoothClass.deviceClass) {
                    BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> AudioRoute.HANDSFREE
                    BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> AudioRoute.CAR_AUDIO
                    BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> AudioRoute.HEADPHONE
                    else -> AudioRoute.A2DP
                }
            return Pair(audioRoute, device.bluetoothClass.deviceClass)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only the first value, the proximity distance, is used.
        lastProximity = event.values[0]
    }

    /**
     * Accuracy changes do not affect detection.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
