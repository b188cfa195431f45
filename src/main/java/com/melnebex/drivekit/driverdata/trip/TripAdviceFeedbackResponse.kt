package com.melnebex.drivekit.driverdata.trip

/**
 * Success body of an advice feedback; its content is not read.
 */
internal class TripAdviceFeedbackResponse
