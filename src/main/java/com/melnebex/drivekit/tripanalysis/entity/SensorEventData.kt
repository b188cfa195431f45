package com.melnebex.drivekit.tripanalysis.entity

/**
 * Holds four float components; w defaults to 0 when only three are given.
 */
data class SensorEventData(
    internal val x: Float,
    internal val y: Float,
    internal val z: Float,
    internal val w: Float = 0f
)
