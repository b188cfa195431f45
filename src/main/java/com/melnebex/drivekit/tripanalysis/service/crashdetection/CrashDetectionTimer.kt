/*
 * Process-wide holder of a nullable timestamp that clearTimestamp resets, plus a constant equal to
 * 19.62² ≈ 384.94.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import kotlin.math.pow

internal object CrashDetectionTimer {

    val gravitySquared = 19.62.pow(2)
    var timestamp: Long? = null

    fun clearTimestamp() {
        timestamp = null
    }
}
