package com.melnebex.drivekit.tripanalysis.service.phonecall

/**
 * An enum that contains the phone call status.
 */
enum class CallStatus {
    INCOMING,
    /**
     * Set when a call is first seen already active, with no ringing observed.
     */
    UNKNOWN
}
