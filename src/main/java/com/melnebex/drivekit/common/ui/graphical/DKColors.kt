package com.melnebex.drivekit.common.ui.graphical

import android.content.Context
import androidx.core.content.ContextCompat
import com.melnebex.R

/**
 * Colours of the SDK screens, as colour ints. An app overrides the ones it wants to change.
 */
open class DKColors(protected val context: Context) {

    open fun primaryColor(): Int = ContextCompat.getColor(context, R.color.dkPrimaryColor)

    open fun mainFontColor(): Int = ContextCompat.getColor(context, R.color.dkMainFontColor)

    open fun criticalColor(): Int = ContextCompat.getColor(context, R.color.dkCriticalColor)
}
