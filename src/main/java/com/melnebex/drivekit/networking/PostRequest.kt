/*
 * Generic Volley POST request that uses Gson to turn its optional data object into a UTF-8 JSON
 * body. It parses the reply into the given type. The response bytes are decoded with the charset
 * named in the response headers, and the parsed object is passed to the listener on delivery. The
 * declared content type is always JSON.
 */
package com.melnebex.drivekit.networking

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.GsonBuilder
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

open class PostRequest<I, T>(url: String,
                             private val clazz: Type,
                             private val listener: Response.Listener<T>,
                             errorListener: Response.ErrorListener,
                             private val data: I?,
                             customHeaders: HashMap<String, String>?) :
    BaseRequest<T>(Method.POST, url, errorListener, customHeaders) {

    /**
     * Dates are written and read with milliseconds and a numeric zone offset such as +0100.
     */
    private val gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .create()

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        try {
            val json = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers)))
            return Response.success<T>(gson.fromJson<T>(json, clazz), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            // Only an unsupported charset is turned into a ParseError here.
            return Response.error(ParseError(e))
        }
    }

    override fun getBody(): ByteArray {
        data?.let {
            return gson.toJson(data).toByteArray(Charsets.UTF_8)
        }
        return super.getBody()
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }

    override fun getBodyContentType(): String {
        return "application/json"
    }
}
