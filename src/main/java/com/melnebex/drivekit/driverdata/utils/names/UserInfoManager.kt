package com.melnebex.drivekit.driverdata.utils.names

import com.melnebex.drivekit.core.driver.DriveKitUserInfo
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener

/**
 * The driver's names as DriveKit keeps them: read from the local copy, changed on the server first.
 */
object UserInfoManager {

    @JvmStatic
    fun getFirstname(): String? = DriveKitUserInfo.getLocalUserInfo()?.firstname

    @JvmStatic
    fun getLastname(): String? = DriveKitUserInfo.getLocalUserInfo()?.lastname

    @JvmStatic
    fun getPseudo(): String? = DriveKitUserInfo.getLocalUserInfo()?.pseudo

    /**
     * Sends the names given by the app's own server to DriveKit when they differ from the local copy.
     */
    @JvmStatic
    fun synchronize(firstname: String?, lastname: String?, pseudo: String?) {
        val local = DriveKitUserInfo.getLocalUserInfo()
        if (local == null || local.firstname != firstname || local.lastname != lastname || local.pseudo != pseudo) {
            DriveKitUserInfo.updateUserInfo(firstname, lastname, pseudo, object : UpdateUserInfoQueryListener {
                override fun onResponse(status: Boolean) {}
            })
        }
    }

    @JvmStatic
    fun updatePseudo(pseudo: CharSequence, listener: UpdateUserInfoQueryListener) {
        DriveKitUserInfo.updateUserInfo(pseudo = pseudo.toString(), listener = listener)
    }

    @JvmStatic
    fun updateNames(firstname: String, lastname: String, listener: UpdateUserInfoQueryListener) {
        DriveKitUserInfo.updateUserInfo(firstname, lastname, listener = listener)
    }
}
