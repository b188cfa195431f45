/*
 * Keeps one lazily built instance that owns a single Volley queue. Callers get it through
 * getInstance and add their requests to that queue.
 */
package com.melnebex.drivekit.networking.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The SDK's one Volley request queue.
 */
class VolleyManager private constructor(context: Context) {

    /**
     * Built from the application context, so the queue never holds an Activity alive.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private var instance: VolleyManager? = null

        /**
         * Synchronized so two threads cannot each build a queue. Later calls ignore their context
         * and return the first instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): VolleyManager =
            instance ?: VolleyManager(context).also { instance = it }
    }
}
