/*
 * Uploads crash data with a POST and signals completion to CrashDetectionManager. send first
 * registers a listener instance under a tag derived from the payload date, then queues the request
 * under that same tag, with the API key header and a 30000 ms timeout. Both the error path and the
 * success path call onFinished once.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData

import java.lang.reflect.Type

internal class CrashDetectionRequestListener(
    type: Type,
    private val listener: CrashDetectionManager.OnFinishedListener
) : RequestListener<Any>(type) {

    companion object {

        /**
         * Two payloads with the same parameters.date produce the same tag.
         */
        fun requestTag(crashDetectionData: CrashDetectionData) =
            "drivekit-post-crash-${crashDetectionData.parameters.date}"

        fun send(
            crashDetectionData: CrashDetectionData,
            listener: CrashDetectionManager.OnFinishedListener
        ) {
            // Computed once so that the registration and the request use the identical string.
            val requestTag = requestTag(crashDetectionData)

            // Register the response listener
            NetworkingTaskManager.registerRequestListener(
                requestTag,
                CrashDetectionRequestListener(CrashDetectionResponse::class.java, listener)
            )

            // Making network request
            NetworkingTaskManager.addRequest(
                Method.POST,
                TripAnalysisUrls.getCrashUrl(),
                requestTag,
                hashMapOf(Pair("MelneBex-API-Key", DriveKit.config.apiKey!!)),
                null,
                crashDetectionData,
                true,
                timeout = 30000
            )
        }
    }

    override fun onErrorResponse(
        httpStatusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "CrashDetection request failed with status code $httpStatusCode and message : $message"
        )
        // Called before the access-rights check, so the manager is notified on every error status.
        listener.onFinished()

        // Only statuses 403 and 422 trigger a refresh of access rights.
        if (httpStatusCode == 403 || httpStatusCode == 422) {
            DriveKitAccess.updateAccessRights()
        }
    }

    override fun onResponse(response: Any?) {
        // This cast throws on null or on any other type, so onFinished is not reached in that
        // case.
        response as CrashDetectionResponse
        DriveKitLog.i("DriveKit Trip Analysis", "CrashDetection request succeed")
        listener.onFinished()
    }
}
