/*
 * Deletes the user's account by queueing a DELETE request on the shared Volley queue and reporting
 * the outcome to the Listener. createRequest reads the stored token each time it builds a request
 * and sends the deletion flag as a header. On a non-null error, checkAuthentication may call
 * onRetry, which rebuilds and resends the request. manageError turns errors into an integer code
 * for listener.error.
 */
package com.melnebex.authentication

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.networking.APICall
import com.melnebex.networking.APICallListener
import com.melnebex.networking.DeleteRequest
import com.melnebex.networking.NetworkingErrorManager
import com.melnebex.networking.VolleyManager
import com.melnebex.utils.AppPreferencesUtils

internal class AccountManager(private val context: Context, private val listener: Listener): APICall() {

    interface Listener {
        fun success()
        fun error(errorCode: Int)
    }

    private data class DeleteAccountResponse(val message: String)

    fun deleteAccount(instantDeletion: Boolean = false) {
        /**
         * Each call goes through the app's shared Volley request queue.
         */
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(instantDeletion))
    }

    private fun createRequest(instantDeletion: Boolean) : DeleteRequest<DeleteAccountResponse> {
        val prefUtils = AppPreferencesUtils.getInstance(context)

        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = prefUtils.tokenPref
        // The Boolean is sent as the header text "true" or "false", so a default deleteAccount()
        // call sends "false".
        headers["instantDeletion"] = instantDeletion.toString()

        return DeleteRequest("https://service.example/v2/driver/account", DeleteAccountResponse::class.java,
            Response.Listener { listener.success() }, Response.ErrorListener {
                // A null error skips checkAuthentication entirely, so the listener gets no
                // callback at all.
                it?.run {
                    // Retry the deletion once authentication has been restored
                    checkAuthentication(context, it, object : APICallListener {
                        override fun onRetry() {
                            // Calling deleteAccount again rather than resending the old request
                            // rereads tokenPref, so a token renewed during checkAuthentication is
                            // the one sent.
                            deleteAccount(instantDeletion)
                        }
                    })
                }
            }, headers, context)
    }

    override fun manageError(volleyError: VolleyError) {
        listener.error(NetworkingErrorManager.manageError(volleyError))
    }
}
