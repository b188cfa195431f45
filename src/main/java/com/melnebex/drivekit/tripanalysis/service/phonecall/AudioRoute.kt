package com.melnebex.drivekit.tripanalysis.service.phonecall

/**
 * An enum that contains all audio routes.
 */
enum class AudioRoute {
    /**
     * PHONE_SPEAKER maps to SPEAKER and speakerphone to LOUDSPEAKER in PhoneCallDetector.
     */
    SPEAKER,
    LOUDSPEAKER,
    A2DP,
    HANDSFREE,
    HEADPHONE,
    CAR_AUDIO,
    /**
     * Default route until detection sets another; PhoneCallDetector checks for it.
     */
    UNKNOWN
}
