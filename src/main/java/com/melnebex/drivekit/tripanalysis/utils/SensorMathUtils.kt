/*
 * Numeric helpers that compute a standard deviation, fit floats into a Short range and round
 * floats.
 */
package com.melnebex.drivekit.tripanalysis.utils

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

object SensorMathUtils {
    /**
     * Rounds to the nearest whole value before capping like clampToShort, so 499.99997f gives 500.
     */
    fun roundToShort(value: Float): Short = clampToShort(value.roundToInt().toFloat())

    fun List<Float>.standardDeviation(): Double {
        val mean = average()
        // This is the population variance, divided by size, and an empty list yields NaN.
        val variance = sumOf { (it - mean).pow(2) }.toDouble() / size
        return sqrt(variance)
    }

    fun clampToShort(value: Float): Short {
        // toInt() truncates toward zero before the value is capped at 32000 and Short.MIN_VALUE,
        // so 40000.9f gives 32000 and -5.7f gives -5.
        val clamped = minOf(value.toInt(), 32000).coerceAtLeast(Short.MIN_VALUE.toInt())
        return clamped.toShort()
    }

    fun toShortDegrees(value: Float): Short {
        // The value is scaled by 10 before the degree conversion, so 0.1f gives 57.
        return (Math.toDegrees((value * 10).toDouble())).roundToInt().toShort()
    }

    fun List<Float>.roundAllToTwoDecimals(): List<Float> {
        return map {
            BigDecimal(it.toDouble()).setScale(2, RoundingMode.HALF_EVEN).toFloat()
        }
    }
}
