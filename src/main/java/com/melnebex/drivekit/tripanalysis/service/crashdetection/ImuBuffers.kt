/*
 * Snapshot of high-rate sensor data as four parallel mutable lists of timestamps, acceleration,
 * quaternion and pressure samples.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

data class ImuBuffers(
    val timestamps: MutableList<Long>,
    val accelerationItems: MutableList<SensorEventData>,
    val quaternionItems: MutableList<SensorEventData>,
    val pressureItems: MutableList<Short>
)
