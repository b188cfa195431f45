/*
 * Closed set of detector states: two stateless singletons and a timestamped detection.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

sealed class CrashDetectionState {
    object Idle : CrashDetectionState()
    object Armed : CrashDetectionState()
    data class CRASH_DETECTED(val timestamp: Long) : CrashDetectionState()
}
