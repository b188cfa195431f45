/*
 * Base Volley request that copies the optional custom headers into its own map when it is built.
 * It returns that map for every header query, and a null map leaves the headers empty.
 */
package com.melnebex.drivekit.networking

import com.android.volley.Request
import com.android.volley.Response

abstract class BaseRequest<T>(method: Int, url: String, listener: Response.ErrorListener, customHeaders: HashMap<String, String>?): Request<T>(method, url, listener) {

    private val requestHeaders: MutableMap<String, String> = HashMap()

    init {
        customHeaders?.let { map ->
            map.keys.forEach {
                requestHeaders[it] = map[it]!!
            }
        }
    }

    override fun getHeaders(): MutableMap<String, String> {
        return requestHeaders
    }
}
