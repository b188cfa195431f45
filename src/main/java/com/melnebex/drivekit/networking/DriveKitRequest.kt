/*
 * Wraps a Volley string request that is queued as soon as it is constructed, so creating an
 * instance sends it. Both errors and responses reach the DriveKitRequestListener together with the
 * identifier. The retry policy uses the given timeout, 15000 ms by default, along with Volley's
 * default retry count and backoff multiplier.
 */
package com.melnebex.drivekit.networking

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.melnebex.drivekit.networking.utils.VolleyManager

class DriveKitRequest(method: Int, url: String, private val identifier: String, body: String?, private val listener: DriveKitRequestListener, requestHeaders: Map<String, String>, private val applicationContext: Context, private val timeoutMs : Int = 15000) {

    private val request = VolleyRequest(method, url, { listener.onErrorResponse(identifier, it)}, identifier, body, listener, requestHeaders)

    init {
        send()
    }

    private fun send(){
        request.retryPolicy = DefaultRetryPolicy(
                timeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        VolleyManager.getInstance(applicationContext).addToRequestQueue(request)
    }

    /**
     * Cancels the queued Volley request, so Volley delivers no response for it afterwards.
     */
    fun cancel(){
        request.cancel()
    }
}
