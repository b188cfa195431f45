/*
 * Lets a host app receive screen views and analytics events, where only trackScreen must be
 * implemented.
 */
package com.melnebex.drivekit.common.ui.analytics

interface DriveKitAnalyticsListener {
    fun trackScreen(screen: String, className: String)
    /**
     * Default implementation does nothing.
     */
    fun trackEvent(event: DKAnalyticsEvent, parameters: Map<DKAnalyticsEventKey, Any>?){}
}
