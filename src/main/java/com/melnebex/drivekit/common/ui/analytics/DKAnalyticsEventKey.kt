/*
 * Parameter keys for analytics events; ITIN_ID is the only key defined.
 */
package com.melnebex.drivekit.common.ui.analytics

enum class DKAnalyticsEventKey {
    ITIN_ID
}
