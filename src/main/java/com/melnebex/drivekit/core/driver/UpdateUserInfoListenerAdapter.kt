/*
 * Passes an update result on to the caller: it unregisters the update request listener, merges the
 * sent names into the cached user info on success, then calls the listener.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

internal class UpdateUserInfoListenerAdapter(private val firstname: String?,
                                             private val lastname: String?,
                                             private val pseudo: String?,
                                             private val listener: UpdateUserInfoQueryListener):
    UpdateUserInfoCallback {
    override fun onUpdateResult(success: Boolean) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-update-user-info")
        if (success) {
            // Null fields keep their cached values.
            DriveKitUserInfo.updateLocalUserInfo(firstname, lastname, pseudo)
        }
        listener.onResponse(success)
    }
}
