package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitEndpoints
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.google.gson.Gson

/**
 * This class manages user information synchronization, localization and update.
 * Public API :
 * - [getUserInfo] allows to retrieve information defined for a user;
 * - [updateUserInfo] allows to change the [firstname], [lastname] or [pseudo] for a user.
 */
object DriveKitUserInfo {

    /**
     * This method allows you to get the information defined for the user by default (pseudo, first name and last name).
     * It retrieves values with two data retrieval modes SynchronizationType :
     * - **DEFAULT** synchronizes with DriveKit servers every time. Latest information is saved and returned to the developer.
     * - **CACHE** uses locally cached object.
     */
    fun getUserInfo(listener: GetUserInfoQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        // Each branch answers through the listener. CACHE never contacts the server, and its
        // result may be null if nothing was saved yet.
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> synchronizeUserInfo(listener)
            SynchronizationType.CACHE -> {
                listener.onResponse(UserInfoGetStatus.CACHE_DATA_ONLY, getLocalUserInfo())
            }
            else -> {}
        }
    }

    /**
     * In-memory copy of the user info. Null means it is not loaded yet, so getLocalUserInfo reads
     * it from preferences.
     */
    internal var userInfo: UserInfo? = null

    /**
     * Persists the current in-memory value as JSON under DK_USER_INFO_KEY, so callers set userInfo
     * first.
     */
    internal fun saveUserInfo() {
        DriveKitSharedPreferencesUtils.setString(
            DK_USER_INFO_KEY,
            Gson().toJson(userInfo)
        )
    }

    private fun synchronizeUserInfo(listener: GetUserInfoQueryListener) {

        // Must match the identifier that UserInfoListenerAdapter unregisters when the result
        // arrives.
        val requestIdentifier = "drivekit-get-user-info"
        val requestListener = UserInfoResponseListener(UserInfoListenerAdapter(listener))

        // The listener is registered before the request is queued, so it is already in place when
        // the request runs.
        NetworkingTaskManager.registerRequestListener(requestIdentifier, requestListener)
        val networkingHelper = EmptyNetworkingHelper()
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKitEndpoints.driverNamesUrlDup,
            requestIdentifier,
            null,
            null,
            null,
            needsAuthentication = true
        )
    }

    /**
     * Merges an accepted update into the cache, and a null argument keeps the stored value.
     * Example: cached (A, B, C) updated with (null, Y, null) becomes (A, Y, C).
     */
    internal fun updateLocalUserInfo(firstname: String?, lastname: String?, pseudo: String?) {
        val localUserInfo = getLocalUserInfo()
        localUserInfo?.run {
            userInfo = UserInfo(firstname ?: this.firstname, lastname ?: this.lastname, pseudo ?: this.pseudo)
        } ?: kotlin.run {
            userInfo = UserInfo(firstname, lastname, pseudo)
        }
        saveUserInfo()
    }

    /**
     * This method allows you to get locally the latest information cached on the default user information
     */
    fun getLocalUserInfo(): UserInfo? {
        // Loads from preferences only while nothing is in memory. Gson returns null for a missing
        // string, so the result can stay null.
        if (userInfo == null) {
            userInfo = Gson().fromJson(
                DriveKitSharedPreferencesUtils.getString(
                    DK_USER_INFO_KEY
                ), UserInfo::class.java
            )
        }
        return userInfo
    }

    /**
     * Clears only the in-memory copy. The preferences entry remains and is read again by
     * getLocalUserInfo.
     */
    fun reset() {
        userInfo = null
    }

    fun updateUserInfo(firstname: String? = null, lastname: String? = null, pseudo: String? = null, listener: UpdateUserInfoQueryListener) {

        // With nothing to change, success is reported without a network call.
        if (firstname == null && lastname == null && pseudo == null) {
            listener.onResponse(true)
        } else {
            // Must match the identifier that UpdateUserInfoListenerAdapter unregisters.
            val requestIdentifier = "drivekit-update-user-info"
            val requestListener =
                UpdateUserInfoResponseListener(UpdateUserInfoListenerAdapter(firstname, lastname, pseudo, listener))

            NetworkingTaskManager.registerRequestListener(requestIdentifier, requestListener)
            val networkingHelper = EmptyNetworkingHelper()
            NetworkingTaskManager.addRequest(
                Method.PUT, DriveKitEndpoints.driverNamesUrl, requestIdentifier, null, null,
                UpdateUserInfoDataRequest(
                    firstname,
                    lastname,
                    pseudo
                ), needsAuthentication = true
            )
        }
    }
}

const val DK_USER_INFO_KEY = "drivekit-user-info"
