/*
 * Reply model for the crash upload, holding a single private message string.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

internal data class CrashDetectionResponse(
    private val message: String
)
