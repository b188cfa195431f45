/*
 * Defines the timeline tabs, each bound to a DashboardTheme, an icon, a title and calendar and
 * timeline screen tags, and builds the tab list for the themes returned by
 * DashboardThemeUtils.sanitize(). Tabs are grouped by theme in that returned order and, within a
 * theme, kept in enum declaration order. getEnumByValue maps a stored integer back to a tab.
 */
package com.melnebex.utils;

import com.melnebex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class that builds the tab list the user which displayed in the timeline screen.
 */
public class TimelineTab {

    //region ENUM

    public enum TimelineTabType {

        /**
         * Values run 0 to 6 in declaration order; SAFETY owns four tabs and each other theme owns
         * one.
         */
        TAB_TIMELINE_SECURITY(0, DashboardTheme.SAFETY, R.drawable.ic_shield, R.string.title_security, "calendar-safety", "timeline-safety"),
        TAB_TIMELINE_ACCELERATION(1, DashboardTheme.SAFETY, R.drawable.ic_acceleration_brutale, R.string.title_acceleration, "calendar-acceleration", "timeline-acceleration"),
        TAB_TIMELINE_BRAKE(2, DashboardTheme.SAFETY, R.drawable.ic_deceleration_brutale, R.string.title_brake, "calendar-braking", "timeline-braking"),
        TAB_TIMELINE_ADHERENCE(3, DashboardTheme.SAFETY, R.drawable.ic_limite_adherence, R.string.title_adherence, "calendar-adherence", "timeline-adherence"),
        TAB_TIMELINE_EFFICIENCY(4, DashboardTheme.EFFICIENCY, R.drawable.ic_leaf, R.string.title_efficiency, "calendar-efficiency", "timeline-efficiency"),
        TAB_TIMELINE_PHONE_DISTRACTION(5, DashboardTheme.PHONE_DISTRACTION, R.drawable.ic_button_shake_phone, R.string.phone_distraction, "calendar-phone-distraction", "timeline-phone-distraction"),
        TAB_TIMELINE_SPEEDING(6, DashboardTheme.SPEEDING, R.drawable.ic_speed, R.string.dk_common_speed, "calendar-speeding", "timeline-speeding");

        /**
         * Integer key matched by getEnumByValue; it must stay unique or only the first matching
         * constant is found.
         */
        private int value;
        private DashboardTheme dashboardTheme;
        private int idResDrawable;
        private int idStringResTitle;
        private String calendarScreenTag;
        private String timelineScreenTag;

        TimelineTabType(int value, DashboardTheme dashboardTheme, int idResDrawable, int idStringResTitle,
                        String calendarScreenTag, String timelineScreenTag) {
            this.value = value;
            this.dashboardTheme = dashboardTheme;
            this.idResDrawable = idResDrawable;
            this.idStringResTitle = idStringResTitle;
            this.calendarScreenTag = calendarScreenTag;
            this.timelineScreenTag = timelineScreenTag;
        }

        public int getValue() {
            return value;
        }

        public DashboardTheme getDashboardTheme() {
            return dashboardTheme;
        }

        public int getIdResDrawable() {
            return idResDrawable;
        }

        public int getIdStringResTitle() {
            return idStringResTitle;
        }

        public String getCalendarScreenTag() {
            return calendarScreenTag;
        }

        public String getTimelineScreenTag() {
            return timelineScreenTag;
        }

    }

    /**
     * Linear scan over the constants; an unknown value such as 9 or -1 falls back to
     * TAB_TIMELINE_SECURITY instead of returning null.
     */
    public static TimelineTabType getEnumByValue(int value) {
        for (TimelineTabType tab : TimelineTabType.values()) {
            if (tab.getValue() == value) {
                return tab;
            }
        }
        return TimelineTabType.TAB_TIMELINE_SECURITY;
    }

    //endregion ENUM

    /**
     * Get the list of tabs based on the dashboard theme.
     * @return The list of tabs.
     */
    public static List<TimelineTabType> getEnumsByBuildConfig() {
        // Example: if sanitize() returns [EFFICIENCY, SAFETY], the list is the efficiency tab
        // followed by the security, acceleration, brake and adherence tabs; a theme returned twice
        // adds its tabs twice.
        List<TimelineTabType> tabs = new ArrayList<>();
        DashboardTheme[] dashboardThemes = DashboardThemeUtils.sanitize();
        for (DashboardTheme dashboardTheme : dashboardThemes) {
            tabs.addAll(getEnumsByDashboardTheme(dashboardTheme));
        }
        return tabs;
    }

    /**
     * Get list of tabs based on the dashboard theme.
     *
     * @param dashboardTheme The dashboard theme.
     * @return The list of tabs.
     */
    private static List<TimelineTabType> getEnumsByDashboardTheme(DashboardTheme dashboardTheme) {
        List<TimelineTabType> tabs = new ArrayList<>();
        for (TimelineTabType tab : TimelineTabType.values()) {
            // The support check depends only on the theme, so an unsupported theme yields an empty
            // list.
            if (tab.getDashboardTheme() == dashboardTheme && isDashboardThemeSupported(dashboardTheme)) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    /**
     * Check if the dashboard theme is supported.
     *
     * @param dashboardTheme The dashboard theme.
     * @return True if the dashboard theme is supported, false otherwise.
     */
    private static boolean isDashboardThemeSupported(DashboardTheme dashboardTheme) {
        // These four themes are exactly the ones used by the enum constants; any other theme
        // contributes no tabs.
        return Arrays.asList(DashboardTheme.SAFETY, DashboardTheme.EFFICIENCY, DashboardTheme.PHONE_DISTRACTION, DashboardTheme.SPEEDING).contains(dashboardTheme);
    }

}
