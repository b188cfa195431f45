/*
 * Calls one refresh-token endpoint in two ways, both sent through the shared Volley queue.
 * refreshToken POSTs the stored refresh token in a custom header and, on success, replaces both
 * the access token and the refresh token in preferences. getRefreshToken GETs with the current
 * access token as Authorization and stores only the returned refresh token. Each failure is
 * converted by NetworkingErrorManager into an integer code for listener.error, and no preference
 * changes in that case.
 */
package com.melnebex.authentication.refreshtoken

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.networking.GetRequest
import com.melnebex.networking.NetworkingErrorManager
import com.melnebex.networking.PostRequest
import com.melnebex.networking.VolleyManager
import com.melnebex.utils.AppPreferencesUtils

internal class RefreshToken {

    interface Listener {
        fun success()
        fun error(errorCode: Int)
    }

    fun refreshToken(context: Context, listener: Listener) {
        val prefUtils = AppPreferencesUtils.getInstance(context)

        val headers: MutableMap<String, String> = HashMap()
        headers["MelneBex-User-RefreshToken"] = prefUtils.refreshTokenPref

        val request: PostRequest<RefreshTokenRequest, RefreshTokenResponse> = PostRequest(
            "https://service.example/v2/auth/refreshToken",
            RefreshTokenResponse::class.java,
            Response.Listener { response: RefreshTokenResponse ->
                prefUtils.tokenPref = response.token
                prefUtils.refreshTokenPref = response.refreshToken
                // Both tokens are stored before success() runs, so code reacting to success reads
                // the new values from preferences.
                listener.success()
            }, Response.ErrorListener { error: VolleyError ->
                listener.error(NetworkingErrorManager.manageError(error))
            }, RefreshTokenRequest(), headers, context
        )
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Needs a valid access token already stored, because that token is the only credential this
     * request sends.
     */
    fun getRefreshToken(context: Context, listener: Listener) {
        val prefUtils = AppPreferencesUtils.getInstance(context)

        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = prefUtils.tokenPref

        val request: GetRequest<GetRefreshTokenResponse> = GetRequest<GetRefreshTokenResponse>(
            "https://service.example/v2/auth/refreshToken",
            GetRefreshTokenResponse::class.java,
            Response.Listener { response: GetRefreshTokenResponse ->
                prefUtils.refreshTokenPref = response.refreshToken
                listener.success()
            }, Response.ErrorListener { error: VolleyError ->
                listener.error(NetworkingErrorManager.manageError(error))
            }, null, headers, context
        )
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }
}
