/*
 * Completes a user info fetch by unregistering its request listener, then either caching and
 * returning fresh info or falling back to the local cache.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

class UserInfoListenerAdapter(private val listener: GetUserInfoQueryListener): UserInfoCallback {
    override fun onUserInfoResult(status: UserInfoGetStatus, info: UserInfo?) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-user-info")
        // The status argument is ignored; only a null info selects the fallback.
        info?.run {
            DriveKitUserInfo.userInfo = info
            DriveKitUserInfo.saveUserInfo()
            listener.onResponse(UserInfoGetStatus.SUCCESS, info)
        } ?: kotlin.run {
            listener.onResponse(UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY, DriveKitUserInfo.getLocalUserInfo())
        }
    }
}
