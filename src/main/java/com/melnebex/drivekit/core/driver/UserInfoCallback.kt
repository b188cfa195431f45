package com.melnebex.drivekit.core.driver

/**
 * Receives the synchronized user info, or null with a failure status.
 */
interface UserInfoCallback {
    fun onUserInfoResult(status: UserInfoGetStatus, info: UserInfo?)
}
