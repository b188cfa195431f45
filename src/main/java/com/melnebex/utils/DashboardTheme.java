/*
 * Enumerates seven dashboard themes; DashboardThemeUtils filters them and maps them into cards.
 */
package com.melnebex.utils;

public enum DashboardTheme {
    SAFETY,
    EFFICIENCY,
    WEEKLY_PRICING,
    MONTHLY_PRICING,
    YOUNG_DRIVER,
    PHONE_DISTRACTION,
    SPEEDING
}
