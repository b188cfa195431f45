package com.melnebex.drivekit.tripanalysis.service.phonecall

/**
 * A model class that represents a phone call associated to a trip.
 */
class PhoneCall(val start: Double, val callStatus: CallStatus) {

    /**
     * Null until the call ends; PhoneCallDetector sets it together with nearPercentage.
     */
    var end: Double? = null
    var audioSystem: AudioRoute = AudioRoute.UNKNOWN
    var inputTypes: String? = null
    var outputType: String? = null
    var productName: String? = null
    /**
     * -1 when no Bluetooth class is known; otherwise a BluetoothClass device class.
     */
    var deviceId: Int = -1
    /**
     * Share of the call, from 0 to 100, spent with the proximity sensor reading near.
     */
    var nearPercentage: Int = 0

    /**
     * A method that gives the audio system used for the phone call.
     * @param audioSystem an enum that determines the audio system used for the phone call.
     * @param deviceId an integer that determines the exact model of the audio system its identifier (refers to the field BluetoothClass#deviceClass).
     */
    fun setAudioSystem(audioSystem: AudioRoute, deviceId: Int) {
        this.audioSystem = audioSystem
        this.deviceId = deviceId
    }

    /**
     * Identity is start and callStatus only, so two calls with equal values match whatever their
     * end or route.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneCall) return false

        if (start != other.start) return false
        if (callStatus != other.callStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + callStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhoneCall(start=$start, callStatus=$callStatus)"
    }


}
