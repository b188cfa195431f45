package com.melnebex.drivekit.driverdata.trip

/**
 * status is true when the server accepted the feedback.
 */
interface TripAdviceFeedbackQueryListener {
    fun onResponse(status: Boolean)
}
