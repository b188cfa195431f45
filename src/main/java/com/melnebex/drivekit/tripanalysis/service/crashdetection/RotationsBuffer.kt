/*
 * Snapshot of rotation data, where each element is one grouped list of samples.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

data class RotationsBuffer(
    val rotations: List<List<SensorEventData>>
)
