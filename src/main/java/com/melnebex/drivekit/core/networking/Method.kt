/*
 * HTTP verbs used by NetworkTask, which volleyValue maps one-to-one onto Volley's Request.Method
 * int constants.
 */
package com.melnebex.drivekit.core.networking

import com.android.volley.Request

enum class Method {
    GET,
    POST,
    PUT,
    DELETE;

    fun volleyValue(): Int = when (this) {
        GET -> Request.Method.GET
        POST -> Request.Method.POST
        PUT -> Request.Method.PUT
        DELETE -> Request.Method.DELETE
    }
}
