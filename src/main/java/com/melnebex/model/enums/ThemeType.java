package com.melnebex.model.enums;

/**
 * Scope of a trip row's theme: the app's global theme.
 */
public enum ThemeType {
    GLOBAL_THEME
}
