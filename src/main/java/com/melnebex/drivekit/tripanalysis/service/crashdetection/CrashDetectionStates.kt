/*
 * Fixed read-only list holding exactly two recorder states, RUNNING and STOPPING.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.service.recorder.State

internal object CrashDetectionStates {

    val states: List<State> = listOf(
        State.RUNNING,
        State.STOPPING
    )
}
