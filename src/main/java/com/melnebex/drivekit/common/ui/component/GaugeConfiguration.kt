package com.melnebex.drivekit.common.ui.component

import com.melnebex.R

/**
 * A score out of 10 and the scale that colours it: each step is the inclusive top of its band,
 * from the worst band to the best.
 */
sealed class GaugeConfiguration(val score: Double, private val steps: DoubleArray) {

    class ECO_DRIVING(score: Double) : GaugeConfiguration(score, doubleArrayOf(5.0, 6.0, 7.0, 8.0, 9.0))
    class SAFETY(score: Double) : GaugeConfiguration(score, doubleArrayOf(5.5, 6.5, 7.5, 8.5, 9.5))
    class SPEEDING(score: Double) : GaugeConfiguration(score, doubleArrayOf(3.0, 5.0, 7.0, 8.0, 9.0))
    class DISTRACTION(score: Double) : GaugeConfiguration(score, doubleArrayOf(1.0, 7.0, 8.0, 8.5, 9.0))

    fun getMaxScore() = 10.0

    /** Colour resource of the score's band; a score above 10 means no data. */
    fun getColor(): Int {
        if (score > getMaxScore()) return R.color.dkGaugeNoData
        val colors = intArrayOf(R.color.dkGaugeVeryBad, R.color.dkGaugeBad, R.color.dkGaugeMean,
            R.color.dkGaugeGoodMean, R.color.dkGaugeGood)
        steps.forEachIndexed { i, step -> if (score <= step) return colors[i] }
        return R.color.dkGaugeExcellent
    }
}
