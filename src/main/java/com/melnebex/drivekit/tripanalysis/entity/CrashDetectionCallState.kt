package com.melnebex.drivekit.tripanalysis.entity

/**
 * The call state at one fix; audioSystem is an AudioRoute name, null while not yet known.
 */
sealed class CrashDetectionCallState {
    object NO_CALL : CrashDetectionCallState()
    class CALLING(val audioSystem: String?) : CrashDetectionCallState()
}
