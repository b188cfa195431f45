/*
 * Handles the result of the authentication request that sendLoginRequest queues in
 * NetworkingTaskManager under the "drivekit-auth" identifier. The manager passes results to
 * listeners by identifier. On success this class stores both tokens and forwards device ids and
 * access rights. On a 401 it erases both tokens, so the next task that needs authentication starts
 * a new login.
 */
package com.melnebex.drivekit.core.networking

import android.util.Base64
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitEndpoints
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.DriveKitAccess
import java.lang.reflect.Type

/**
 * Refresh-token responses arrive here too, because addRefreshTokenRequest queues them under the
 * same "drivekit-auth" identifier.
 */
class LoginRequestListener(type: Type): RequestListener<Any>(type) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "User registration request failed with status code $httpStatusCode and message : $message"
        )
        // Once both tokens are gone, addToken finds none and queues a login instead of resending a
        // rejected token.
        if (httpStatusCode == 401) {
            DriveKitSharedPreferencesUtils.remove("drivekit-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        }
    }

    override fun onResponse(objectResponse: Any) {
        // The listener's type must produce a LoginResponse, since any other object makes this cast
        // throw.
        val response = objectResponse as LoginResponse
        DriveKitLog.i("DriveKit Core", "User registration success")
        DriveKitSharedPreferencesUtils.setString(
            "drivekit-token",
            response.token
        )
        DriveKitSharedPreferencesUtils.setString(
            "drivekit-refresh-token",
            response.refreshToken
        )

        response.deviceIds?.let {
            DKDeviceIdManager().checkBrokenDeviceIds(response.deviceIds)
        }

        response.authorizedAccess?.let {
            // An empty list is not passed on, so this call leaves the current access rights
            // unchanged.
            if (response.authorizedAccess.isNotEmpty()) {
                DriveKitAccess.updateAccessRights(response.authorizedAccess)
            }
        }
        // Trips kept while signed out can be sent now.
        DriveKit.modules.tripAnalysis?.checkTripToRepost()
    }

    companion object {

        fun sendLoginRequest() {
            // If DriveKit is not configured, nothing is queued, and a task waiting for a token
            // stays unsent.
            if (DriveKit.isConfigured()) {
                // For example, apiKey "k" and userId "u" give "k:u", which NO_WRAP encodes as
                // "azp1" with no trailing newline.
                val phrase = DriveKit.config.apiKey + ":" + DriveKit.config.userId
                val data = phrase.toByteArray()
                val key = Base64.encodeToString(data, Base64.NO_WRAP)

                val headers = mutableMapOf<String, String>()
                val params =
                    mutableMapOf("accessVersion" to "1")
                val body = HashMap<String, Any>()
                headers["Authorization"] = key
                body["smartphoneData"] = AuthSmartphoneDataRequest()
                // needsAuthentication is false because this request obtains the token, and HIGH
                // puts it at the head of the queue.
                NetworkingTaskManager.addRequest(
                    Method.POST,
                    DriveKitEndpoints.loginUrl,
                    "drivekit-auth",
                    headers,
                    params,
                    body,
                    false,
                    Priority.HIGH
                )
            }
        }
    }
}
