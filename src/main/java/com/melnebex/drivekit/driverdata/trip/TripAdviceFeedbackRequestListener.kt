/*
 * Adapts a network request's outcome to a TripAdviceFeedbackCallback as a boolean: an error
 * response is logged and reported as false, and a successful response as true.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripAdviceFeedbackRequestListener(
    private val listener: TripAdviceFeedbackCallback
    ) : RequestListener<Any>(TripAdviceFeedbackResponse::class.java){

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to send trip advice feedback with status code : $httpStatusCode, " +
                    "errorType : $errorType and message : $message"
        )
        listener.onFeedbackResult(false)
    }

    /**
     * The cast throws for a null or differently typed response, so true is reported only once the
     * response is a TripAdviceFeedbackResponse.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        (response as TripAdviceFeedbackResponse)
        listener.onFeedbackResult(true)
    }
}
