package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * The recorder's state as reported to the listeners: no trip, a trip starting, running, stopping
 * (no movement, waiting for the stop time-out), or its recorded route being sent.
 */
enum class State {
    INACTIVE,
    STARTING,
    RUNNING,
    STOPPING,
    SENDING
}
