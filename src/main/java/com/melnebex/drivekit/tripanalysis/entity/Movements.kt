package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * The sensor window around a crash: milliseconds since its first sample, accelerations in milli-g,
 * angles in tenths of a degree.
 */
data class Movements(
    val timestamp: List<Short>,
    val AccelerationX: List<Short>,
    val AccelerationY: List<Short>,
    val AccelerationZ: List<Short>,
    val roll: List<Short>,
    val pitch: List<Short>,
    val heading: List<Short>,
    val gyroscopeQuotient: List<Short>,
    val pressure: List<Short>
) : Serializable
