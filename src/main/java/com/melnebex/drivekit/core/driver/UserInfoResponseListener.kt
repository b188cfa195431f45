/*
 * Converts the outcome of the fetch request for the callback: a parsed GetUserInfoResponse becomes
 * SUCCESS with a new UserInfo, while an error is logged and passed on as a failure with null info.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class UserInfoResponseListener(private val listener: UserInfoCallback) : RequestListener<Any>(GetUserInfoResponse::class.java) {

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "Failed to retrieve user info : $httpStatusCode, errorType : $errorType and message : $message")
        // Null info makes the callback fall back to the local cache.
        listener.onUserInfoResult(UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY, null)
    }

    override fun onResponse(response: Any?) {
        response as GetUserInfoResponse
        listener.onUserInfoResult(UserInfoGetStatus.SUCCESS,
            UserInfo(response.firstname, response.lastname, response.pseudo))
    }
}
