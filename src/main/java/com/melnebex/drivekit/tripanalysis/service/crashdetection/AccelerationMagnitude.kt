/*
 * Computes the squared length of a three-axis sensor reading, so callers can compare without a
 * square root.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import kotlin.math.pow

internal object AccelerationMagnitude {

    /**
     * Each squared term is converted to Float before summing, for example (3, 4, 0) gives 25.0.
     */
    fun squaredMagnitude(accelerometerLinearData: SensorEventData): Double {
        return (accelerometerLinearData.x.pow(2).toFloat() +
                accelerometerLinearData.y.pow(2).toFloat() +
                accelerometerLinearData.z.pow(2).toFloat()).toDouble()
    }


}
