package com.melnebex.drivekit.common.ui.graphical

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.melnebex.R

/**
 * Fonts of the SDK screens, as font resource ids: the primary one for titles, the secondary one
 * for texts.
 */
open class DKFonts {

    open fun primaryFont(): Int = R.font.dkfont

    open fun secondaryFont(): Int = R.font.dkfont

    fun applyPrimary(textView: TextView) = apply(textView, primaryFont())

    fun applySecondary(textView: TextView) = apply(textView, secondaryFont())

    private fun apply(textView: TextView, font: Int) {
        ResourcesCompat.getFont(textView.context, font)?.let { textView.typeface = it }
    }
}
