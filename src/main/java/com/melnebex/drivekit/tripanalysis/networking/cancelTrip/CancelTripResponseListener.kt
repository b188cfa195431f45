/*
 * Turns the network outcome of a cancel-trip request into a CancelTripStatus for its holder,
 * logging the details first. Any error response maps to FAILED_TO_SEND_REASON, and a parsed
 * response maps to NO_ERROR.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

/**
 * The class token is handed to RequestListener, which delivers responses typed as
 * CancelTripResponse.
 */
internal class CancelTripResponseListener(private val statusListener: CancelTripRequestHolder) : RequestListener<CancelTripResponse>(CancelTripResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send cancel trip reason : $httpStatusCode, errorType : $errorType and message : $message")
        statusListener.onStatusReceived(CancelTripStatus.FAILED_TO_SEND_REASON)
    }

    override fun onResponse(response: CancelTripResponse) {
        DriveKitLog.i("DriveKit Trip Analysis", "Cancel trip success : ${response.message}")
        statusListener.onStatusReceived(CancelTripStatus.NO_ERROR)
    }
}
