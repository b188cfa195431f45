/*
 * Analytics events passed to DriveKitUI.trackEvent; TRIP_OPEN is the only one.
 */
package com.melnebex.drivekit.common.ui.analytics

enum class DKAnalyticsEvent {
    TRIP_OPEN
}
