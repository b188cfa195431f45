/*
 * Base for network calls that turns a 401 response into one token refresh followed by a retry, and
 * hands every other error to the subclass's manageError. The firstCall flag belongs to the
 * instance, so a second 401 on the same instance logs out instead of refreshing again. Logout
 * always goes through the application object.
 */
package com.melnebex.networking

import android.content.Context
import com.android.volley.VolleyError
import com.melnebex.MelneBexApplication
import com.melnebex.authentication.refreshtoken.RefreshToken
import com.melnebex.drivekit.core.DriveKitLog

internal abstract class APICall {

    /**
     * Cleared on the first 401 and never set back to true, so each instance attempts at most one
     * refresh.
     */
    private var firstCall = true

    abstract fun manageError(volleyError: VolleyError)

    protected fun checkAuthentication(context: Context, volleyError: VolleyError, listener: APICallListener) {
        val errorCode: Int = NetworkingErrorManager.manageError(volleyError)
        if (errorCode == 401) {
            DriveKitLog.i("Application", "checkAuthentication() : 401 error - $firstCall")
            // The flag is cleared before the refresh starts, so a 401 that arrives while the
            // refresh is running also leads to logout.
            if (firstCall) {
                firstCall = false
                val refreshToken = RefreshToken()
                // Retry once with a refreshed token, log out if the refresh fails
                val checkAuthenticationListener = object : RefreshToken.Listener {
                    override fun success() {
                        listener.onRetry()
                    }

                    override fun error(errorCode: Int) {
                        logout(context)
                    }
                }
                refreshToken.refreshToken(context, checkAuthenticationListener)
            } else {
                logout(context)
            }
        } else {
            manageError(volleyError)
        }
    }

    /**
     * Requires the application to be a MelneBexApplication, otherwise the cast throws.
     */
    internal fun logout(context: Context) {
        (context.applicationContext as MelneBexApplication).logout()
    }
}
