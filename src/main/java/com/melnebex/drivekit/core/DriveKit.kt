/*
 * Serves as the SDK entry point, holding the app context, config, database and module manager, and
 * restoring saved settings at startup. initialize must run first: it sets the context that
 * DKDeviceIdManager, configureDatabase and the log directory read, then reloads the API key, user
 * id, sandbox mode and logging choice from shared preferences. setApiKey and setUserId save their
 * value and ask registerUser for a login. reset clears credentials, tokens, user info, pending
 * network tasks and the zipped log export.
 */
package com.melnebex.drivekit.core

import android.app.Application
import android.content.Context
import com.melnebex.drivekit.core.access.AccessRequestListener
import com.melnebex.drivekit.core.access.AccessResponse
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.driver.DriveKitUserInfo
import com.melnebex.drivekit.core.driver.GetUserInfoQueryListener
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener
import com.melnebex.drivekit.core.module.DKModuleManager
import com.melnebex.drivekit.core.networking.LoginRequestListener
import com.melnebex.drivekit.core.networking.LoginResponse
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import java.io.File

object DriveKit {

    // region Properties
    lateinit var driveKitDatabase: DriveKitDatabase
        private set

    var applicationContext: Context? = null
        private set

    val config = GlobalConfig()

    val modules = DKModuleManager()

    // endregion

    // region Methods
    @JvmOverloads
    fun disableLogging(showInConsole: Boolean = true) {
        // An empty path is stored instead of removing the key, so initialize later finds a blank
        // value and keeps logging off across restarts.
        DriveKitSharedPreferencesUtils.setString("drivekit-logging", "")
        DriveKitLog.disableLogging(showInConsole)
    }

    @JvmOverloads
    fun enableLogging(logPath: String = "/DriveKit", showInConsole: Boolean = true) {
        DriveKitSharedPreferencesUtils.setString("drivekit-logging", logPath)
        DriveKitLog.enableLogging(logPath, showInConsole)
    }

    fun enableSandboxMode(enable: Boolean) {
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-sandbox-mode", enable)
        config.setSandboxMode(enable)
    }

    fun getUserInfo(listener: GetUserInfoQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        DriveKitUserInfo.getUserInfo(listener, synchronizationType)
    }

    fun initialize(application: Application) {
        // This must come first, because the device id manager, configureDatabase and the log
        // directory all read the context.
        applicationContext = application.applicationContext

        // Get apiKey
        if (DriveKitSharedPreferencesUtils.contains("drivekit-api-key")) {
            config.apiKey = DriveKitSharedPreferencesUtils.getString(
                "drivekit-api-key"
            )
        }

        // Get userId
        if (DriveKitSharedPreferencesUtils.contains("drivekit-user-id")) {
            config.userId = DriveKitSharedPreferencesUtils.getString(
                "drivekit-user-id"
            )
        }

        if (DriveKitSharedPreferencesUtils.contains("drivekit-sandbox-mode")) {
            config.setSandboxMode(DriveKitSharedPreferencesUtils.getBoolean(
                "drivekit-sandbox-mode", false
            ))
        }

        // Enable log
        if (DriveKitSharedPreferencesUtils.contains("drivekit-logging")) {
            val logPath = DriveKitSharedPreferencesUtils.getString("drivekit-logging")
            // A non-blank stored path turns logging back on at that path, and the blank value
            // saved by disableLogging keeps it off.
            if (!logPath.isNullOrBlank()) {
                enableLogging(logPath)
            } else {
                disableLogging()
            }
        } else {
            // With no stored choice, as on first launch or after reset removes the key, logging
            // turns on at the default "/DriveKit" path.
            enableLogging()
        }

        DriveKitAccess.initialize()

        val deviceIdManager = DKDeviceIdManager()
        deviceIdManager.checkSuiteName()

        driveKitDatabase = configureDatabase()

        // Both listeners are registered with NetworkingTaskManager under fixed names each time
        // initialize runs.
        val dkAuthListener = LoginRequestListener(LoginResponse::class.java)
        NetworkingTaskManager.registerRequestListener("drivekit-auth", dkAuthListener)
        val dkAccessListener = AccessRequestListener(AccessResponse::class.java)
        NetworkingTaskManager.registerRequestListener("drivekit-access", dkAccessListener)
    }

    fun isConfigured() = config.isConfigured() && applicationContext != null

    fun reset() {
        config.userId = null
        config.apiKey = null


        // The sandbox-mode key is not removed, so that setting survives a reset. Removing the
        // logging key makes the next initialize enable logging at the default path.
        DriveKitSharedPreferencesUtils.remove("drivekit-api-key")
        DriveKitSharedPreferencesUtils.remove("drivekit-user-id")
        DriveKitSharedPreferencesUtils.remove("drivekit-token")
        DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        DriveKitSharedPreferencesUtils.remove("drivekit-user-info")
        DriveKitSharedPreferencesUtils.remove("drivekit-logging")

        // Delete logs zip file
        DriveKitLog.logDirectory?.list { _, name -> name == DriveKitLog.ZIP_FILENAME }?.forEach {
            // Only the dk-logs.zip export is deleted, and the monthly log files stay. If no log
            // directory was set, nothing runs.
            val file = File(DriveKitLog.logDirectory, it)
            if (file.exists()) {
                file.delete()
            }
        }

        // Delete network requests
        NetworkingTaskManager.reset()
        DriveKitSharedPreferencesUtils.remove("drivekit-network-tasks")

        DriveKitAccess.reset()
        DriveKitUserInfo.reset()
    }

    fun setApiKey(key: String) {
        config.apiKey = key
        DriveKitSharedPreferencesUtils.setString(
            "drivekit-api-key",
            key
        )
        registerUser()
    }

    fun setUserId(userId: String) {
        // A different user id discards the stored tokens, so registerUser below finds no token and
        // sends a new login request.
        if (userId != config.userId) {
            DriveKitSharedPreferencesUtils.remove("drivekit-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        }
        config.userId = userId
        DriveKitSharedPreferencesUtils.setString(
            "drivekit-user-id",
            userId
        )
        registerUser()
    }

    @JvmOverloads
    fun updateUserInfo(firstname: String? = null, lastname: String? = null, pseudo: String? = null, listener: UpdateUserInfoQueryListener) {
        DriveKitUserInfo.updateUserInfo(firstname, lastname,pseudo,listener)
    }

    fun isTokenValid(): Boolean {
        // Only checks that a non-empty token string is stored and does not look at its content.
        return DriveKitSharedPreferencesUtils.getString("drivekit-token").isNullOrEmpty().not()
    }

    private fun configureDatabase(): DriveKitDatabase {
        val context = applicationContext
            ?: throw Exception("You must call the initialize() method before configureDatabase()")

        // The database is created once per process, so repeated initialize calls keep the same
        // instance.
        if (!::driveKitDatabase.isInitialized) {
            driveKitDatabase = DriveKitDatabase(
                context
            )
        }

        return driveKitDatabase
    }

    private fun registerUser() {
        // A login request is sent only when isConfigured holds and no token is stored. Otherwise
        // the call does nothing, so a user who already has a token is not logged in again.
        if (isConfigured() && DriveKitSharedPreferencesUtils.getString("drivekit-token").isNullOrEmpty()) {
            LoginRequestListener.sendLoginRequest()
        }
    }
    // endregion
}
