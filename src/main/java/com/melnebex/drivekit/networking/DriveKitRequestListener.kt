/*
 * Callback pair for a Volley request, each call carrying the request's identifier.
 */
package com.melnebex.drivekit.networking

import com.android.volley.VolleyError

interface DriveKitRequestListener {
    fun onResponse(identifier: String, response: String)
    fun onErrorResponse(identifier: String, error: VolleyError)
}
