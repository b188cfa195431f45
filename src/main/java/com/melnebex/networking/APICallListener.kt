package com.melnebex.networking

/**
 * Re-runs a request once APICall has refreshed the token.
 */
fun interface APICallListener {
    fun onRetry()
}
