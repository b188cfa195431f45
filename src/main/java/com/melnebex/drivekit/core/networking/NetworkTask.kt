package com.melnebex.drivekit.core.networking

import java.io.Serializable

/**
 * One queued request, saved as JSON with the queue. Equal tasks are queued once.
 */
data class NetworkTask(
    val method: Method,
    val url: String,
    val identifier: String,
    val headers: MutableMap<String, String>,
    val body: String?,
    val needAuth: Boolean,
    val timeoutMs: Int
) : Serializable
