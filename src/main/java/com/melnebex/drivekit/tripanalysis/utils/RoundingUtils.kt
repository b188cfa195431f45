/*
 * Rounds doubles to a given number of decimal places with half-even rounding, either singly or
 * across a list.
 */
package com.melnebex.drivekit.tripanalysis.utils

import java.math.BigDecimal
import java.math.RoundingMode

object RoundingUtils {
    fun round(value: Double, places: Int): Double {
        return BigDecimal(value).setScale(places, RoundingMode.HALF_EVEN).toDouble()
    }

    fun List<Double>.roundAll(places: Int): List<Double> {
        return map { round(it, places) }
    }
}
