package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * Why a trip was cancelled; its name is the reason sent to the cancel endpoint.
 */
enum class CancelTrip {
    USER,
    RESET,
    HIGHSPEED,
    NO_BEACON,
    BEACON_NO_SPEED,
    NO_GPS_DATA
}
