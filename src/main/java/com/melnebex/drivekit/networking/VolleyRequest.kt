/*
 * Volley request that sends a prebuilt string body with fixed headers and returns the raw response
 * text without parsing it. The bytes are decoded with the charset named in the response headers.
 * On delivery, the text goes to the DriveKitRequestListener together with the request identifier,
 * and errors go to the separate error listener given at construction.
 */
package com.melnebex.drivekit.networking

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.UnsupportedEncodingException

internal class VolleyRequest(method: Int, url: String, errorListener: Response.ErrorListener, private val identifier: String,private val body: String?, private val listener: DriveKitRequestListener, private val requestHeaders: Map<String, String>) :
    Request<String>(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        try {
            val responseString = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers)))
            return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }
    }
    override fun deliverResponse(response: String) {
        listener.onResponse(identifier, response)
    }

    override fun getHeaders(): Map<String, String> {
        return requestHeaders
    }

    override fun getBody(): ByteArray {
        // A null or empty body falls back to Volley's default body.
        if (!body.isNullOrEmpty()) {
            return body.toByteArray(Charsets.UTF_8)
        }
        return super.getBody()
    }
}
