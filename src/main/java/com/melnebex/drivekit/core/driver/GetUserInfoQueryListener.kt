/*
 * Receives a user info query's status and the info, which may be null.
 */
package com.melnebex.drivekit.core.driver

interface GetUserInfoQueryListener {
    fun onResponse(status: UserInfoGetStatus, userInfo: UserInfo?)
}
