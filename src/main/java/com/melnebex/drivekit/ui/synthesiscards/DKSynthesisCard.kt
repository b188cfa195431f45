package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration

/**
 * One dashboard card: a title, a main value (coloured by its gauge, when it has one) and a few
 * lines of detail.
 */
interface DKSynthesisCard {
    fun getTitle(context: Context): String
    fun getValue(context: Context): String
    fun getGaugeConfiguration(): GaugeConfiguration? = null
    fun getInfos(context: Context): List<String>
}
