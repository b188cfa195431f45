package com.melnebex.drivekit.databaseutils.entity

/**
 * Constant names are the strings the server sends (the audio routes the SDK reports).
 */
enum class AudioSystem {
    SPEAKER,
    LOUDSPEAKER,
    A2DP,
    HANDSFREE,
    HEADPHONE,
    CAR_AUDIO,
    UNKNOWN
}
