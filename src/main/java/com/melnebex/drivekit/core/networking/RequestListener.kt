package com.melnebex.drivekit.core.networking

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Receives the answers of the requests queued under one identifier. The raw body is parsed into
 * the type given at construction and handed to onResponse; a listener that takes an empty body
 * declares a nullable T.
 */
abstract class RequestListener<T>(private val type: Type) {

    abstract fun onResponse(response: T)

    abstract fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String)

    @Suppress("UNCHECKED_CAST")
    fun convertToType(response: String) {
        onResponse(GSON.fromJson<Any>(response, type) as T)
    }

    private companion object {
        val GSON: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
    }
}
