/*
 * Draws a score gauge. configure() turns a score and its GaugeConfiguration into a fill fraction,
 * a band colour and the centre text, then requests a redraw. onDraw() reads that state: it paints
 * the full open ring in the no-data colour, paints the filled part over it in the band colour, and
 * centres the text inside. Sizes scale with the smaller side of the view, so the gauge stays round
 * in any shape.
 */
package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import java.text.DecimalFormat

/**
 * Score gauge: an open ring filled in proportion to the score, coloured by its configuration,
 * with the score (or a given text) in its centre.
 */
class GaugeIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bounds = RectF()
    private var progress = 0f
    /**
     * Resolved colour int of the score's band, not a resource id.
     */
    private var color = 0

    var text: CharSequence = ""
        private set

    /** [decimals] is the number of decimals shown at most; [centerText] replaces the number. */
    @JvmOverloads
    fun configure(score: Double, configuration: GaugeConfiguration, decimals: Int, centerText: SpannableString? = null) {
        val max = configuration.getMaxScore()
        progress = (score.coerceIn(0.0, max) / max).toFloat()
        // The fill is the score over the maximum, clamped to 0..1, so 7.5 out of 10 fills 0.75 of
        // the sweep; a score above the maximum means no data, so nothing is filled.
        if (score > max) progress = 0f
        color = ContextCompat.getColor(context, configuration.getColor())
        // At most the given number of fraction digits is shown, with trailing zeros dropped: with
        // 1 decimal, 7.5 shows as 7.5 and 8.0 shows as 8.
        val format = DecimalFormat().apply { maximumFractionDigits = decimals; minimumFractionDigits = 0 }
        text = centerText ?: format.format(score)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring's box is the largest centred square inset by the stroke width, so the thick,
        // round-capped stroke is not clipped at the view's edges.
        val size = minOf(width, height).toFloat()
        val stroke = size / 10f
        bounds.set(stroke, stroke, size - stroke, size - stroke)
        bounds.offset((width - size) / 2f, (height - size) / 2f)
        ringPaint.strokeWidth = stroke
        ringPaint.color = ContextCompat.getColor(context, R.color.dkGaugeNoData)
        // The whole track is drawn first so that the coloured fill paints over it.
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, ringPaint)
        if (progress > 0f) {
            ringPaint.color = color
            canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * progress, false, ringPaint)
        }
        textPaint.textSize = size / 4f
        textPaint.color = DriveKitUI.colors.mainFontColor()
        // Subtracting half of descent plus ascent centres the glyphs vertically on the ring's
        // centre instead of placing the baseline there.
        canvas.drawText(text.toString(), bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint)
    }

    private companion object {
        /**
         * Canvas angles run clockwise from three o'clock, so the arc starts at the lower left,
         * sweeps 270 degrees to the lower right and leaves a 90-degree gap at the bottom.
         */
        const val START_ANGLE = 135f
        const val SWEEP_ANGLE = 270f
    }
}
