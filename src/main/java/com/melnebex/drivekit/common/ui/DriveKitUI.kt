package com.melnebex.drivekit.common.ui

import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener
import com.melnebex.drivekit.common.ui.graphical.DKColors
import com.melnebex.drivekit.common.ui.graphical.DKFonts

/**
 * Common set-up of the SDK screens: the colours and fonts they draw with, and the analytics
 * listener their screens and events are handed on to.
 */
object DriveKitUI {

    lateinit var colors: DKColors
        private set

    var fonts: DKFonts = DKFonts()
        private set

    var analyticsListener: DriveKitAnalyticsListener? = null
        private set

    fun initialize(colors: DKColors, fonts: DKFonts) {
        this.colors = colors
        this.fonts = fonts
    }

    fun configureAnalytics(listener: DriveKitAnalyticsListener) {
        analyticsListener = listener
    }

    fun trackScreen(screen: String, className: String) {
        analyticsListener?.trackScreen(screen, className)
    }

    fun trackEvent(event: DKAnalyticsEvent, parameters: Map<DKAnalyticsEventKey, Any>?) {
        analyticsListener?.trackEvent(event, parameters)
    }
}
