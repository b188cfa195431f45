/*
 * Handles the server reply to a request to join one challenge and reports a
 * JoinChallengeSyncStatus to the callback; it writes nothing to the database. onResponse casts the
 * payload to JoinChallengeResponse, logs its message and reports JOIN_SUCCESS.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class JoinChallengeRequestListener(
    private val listener: JoinChallengeCallback,
    private val challengeId: String
) : RequestListener<Any>(object : TypeToken<JoinChallengeResponse>() {}.type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to join Challenge :$challengeId with status code : $httpStatusCode, errorType : $errorType and message : $message"
        )

        // Status 404 maps to CHALLENGE_NOT_FOUND and 409 maps to ALREADY_JOINED; any other code is
        // reported as FAILED_TO_JOIN.
        listener.onSyncStatusChanged(
            when (httpStatusCode) {
                404 -> JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND
                409 -> JoinChallengeSyncStatus.ALREADY_JOINED
                else -> JoinChallengeSyncStatus.FAILED_TO_JOIN
            }
        )
    }

    override fun onResponse(o: Any?) {

        val joinResponse = o as JoinChallengeResponse

        DriveKitLog.e(
            "DriveKit Challenge",
            joinResponse.message
        )

        listener.onSyncStatusChanged(
            JoinChallengeSyncStatus.JOIN_SUCCESS
        )
    }

}
