/*
 * Snapshot of GPS-side context as parallel lists; callStates is the only read-only list, while the
 * other four can be changed in place.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.TripPoint

data class GpsBuffers(
    val timestamps: MutableList<Long>,
    val tripPoints: MutableList<TripPoint>,
    val screenLocked: MutableList<Double>,
    val callStates: List<CrashDetectionCallState>,
    val activities: MutableList<Double>
)
