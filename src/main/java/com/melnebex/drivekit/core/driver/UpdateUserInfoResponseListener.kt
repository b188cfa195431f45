/*
 * Turns the outcome of the update request into a boolean: an error response is logged and reported
 * as false, and a parsed response is reported as true.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class UpdateUserInfoResponseListener(private val listener: UpdateUserInfoCallback) : RequestListener<Any>(
    object : TypeToken<UpdateDriverInfosResponse>() {}.type
) {
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Update user information request failed with status code $httpStatusCode and message : $message"
        )
        listener.onUpdateResult(false)
    }

    override fun onResponse(response: Any?) {
        // The message field is never read; reaching the next line is what counts as success.
        response as UpdateDriverInfosResponse
        listener.onUpdateResult(true)
    }
}
