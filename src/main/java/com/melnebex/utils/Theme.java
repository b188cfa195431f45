package com.melnebex.utils;

/**
 * The app's main score theme.
 */
public enum Theme {
    SAFETY,
    EFFICIENCY,
    DISTRACTION,
    PRICING
}
