/*
 * Turns the result of a mark-as-read request into one MessageMarkAsReadStatus for the
 * MarkAsReadCallback. The base listener gets the OkResponse type token. onErrorResponse logs the
 * failure and maps the HTTP code to a status, and onResponse reports SUCCESS.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection

internal class MarkAsReadListener(private val listener: MarkAsReadCallback)
    : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type){
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Coaching", "Failed to mark message as read with status code : $httpStatusCode, errorType : $errorType and message : $message")
        // A 403 gives INVALID_MESSAGE_ID and a 404 gives MESSAGE_NOT_FOUND; any other code, such
        // as 500, gives ERROR.
        val status =
            when(httpStatusCode){
                HttpURLConnection.HTTP_FORBIDDEN -> MessageMarkAsReadStatus.INVALID_MESSAGE_ID
                HttpURLConnection.HTTP_NOT_FOUND -> MessageMarkAsReadStatus.MESSAGE_NOT_FOUND
                else -> MessageMarkAsReadStatus.ERROR
            }
        listener.onMarkAsReadResult(status)
    }

    override fun onResponse(`object`: Any) {
        // The cast throws if the body is not an OkResponse, so SUCCESS is reported only after it
        // passes.
        `object` as OkResponse
        listener.onMarkAsReadResult(MessageMarkAsReadStatus.SUCCESS)
    }
}
