/*
 * Enumerates six dashboard shortcut kinds; declaration order fixes each constant's ordinal.
 */
package com.melnebex.utils;

public enum DashboardShortcut {
    RANKING,
    TIMELINE,
    DRIVING,
    COACHING,
    CHALLENGES,
    TRIPS
}
