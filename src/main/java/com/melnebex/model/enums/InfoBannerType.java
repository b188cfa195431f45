/*
 * Describes each kind of information banner by a numeric id plus the resources used to draw it:
 * background color, icon, description text and whether the arrow is shown. Callers turn a stored
 * id into its look through getEnum, which falls back to a hidden-arrow default instead of failing.
 */
package com.melnebex.model.enums;

import android.view.View;

import com.melnebex.R;

public enum InfoBannerType {
    /**
     * DEFAULT carries 0 as its description id and View.GONE for the arrow.
     */
    DEFAULT(-1, R.color.info_banner_background_working_hours, R.drawable.ic_info, 0, View.GONE),
    BANNER_TYPE_WORKING_HOURS(0, R.color.info_banner_background_working_hours, R.drawable.ic_future_clock, R.string.dk_working_hours_title, View.VISIBLE),
    BANNER_TYPE_BEACON_REQUIRED(1, R.color.info_banner_background_beacon_required, R.drawable.ic_warning_white_full, R.string.beacon_alert_banner, View.VISIBLE),
    BANNER_TYPE_BEFORE_START_EFFECTIVE_DATE(2, R.color.info_banner_background_before_start_effective_date, R.drawable.ic_info, R.string.start_date_alert_banner, View.GONE),
    BANNER_TYPE_AUTO_MODE(3, R.color.info_banner_background_auto_mode, R.drawable.ic_fantasy, R.string.auto_mode_disabled_alert_banner, View.VISIBLE),
    BANNER_TYPE_DIAGNOSTIC_SETTINGS(4, R.color.info_banner_background_diagnostic_settings, R.drawable.ic_diagnostic_settings, R.string.wrong_phone_settings_alert_banner, View.VISIBLE),
    /**
     * Shares the background color of the diagnostic settings banner.
     */
    BANNER_TYPE_MAINTENANCE_BOOK(5, R.color.info_banner_background_diagnostic_settings, R.drawable.ic_speed_white, R.string.maintenance_book_alert_banner, View.VISIBLE),
    BANNER_TYPE_BLUETOOTH_REQUIRED(6, R.color.info_banner_background_bluetooth_required, R.drawable.ic_warning_white_full, R.string.bluetooth_alert_banner, View.VISIBLE),
    BANNER_TYPE_CHALLENGE(7, R.color.info_banner_background_challenge, R.drawable.ic_trophy_filled_white, R.string.dk_challenge_active, View.VISIBLE);

    public final int bannerTypeId;
    public final int backgroundColorResId;
    public final int iconResId;
    public final int descriptionResId;
    /**
     * Holds View.GONE or View.VISIBLE; BANNER_TYPE_BEFORE_START_EFFECTIVE_DATE hides its arrow
     * although it has a description.
     */
    public final int arrowVisibility;

    InfoBannerType(int bannerTypeId, int backgroundColorResId, int iconResId, int descriptionResId, int arrowVisibility) {
        this.bannerTypeId = bannerTypeId;
        this.backgroundColorResId = backgroundColorResId;
        this.iconResId = iconResId;
        this.descriptionResId = descriptionResId;
        this.arrowVisibility = arrowVisibility;
    }

    /**
     * Returns DEFAULT for any id with no match, e.g. 8 or -5, and also for -1 because DEFAULT
     * carries that id.
     */
    public static InfoBannerType getEnum(int value) {
        for(InfoBannerType bannerType : values()) {
            if(bannerType.bannerTypeId == value) return bannerType;
        }
        return DEFAULT;
    }
}
