package com.melnebex.drivekit.driverdata.trip

/**
 * Advice feedback callback.
 */
interface TripAdviceFeedbackCallback {
    /**
     * On feedback result.
     *
     * @param status advice feedback status, true for success, false for failure.
     */
    fun onFeedbackResult(status: Boolean)
}
