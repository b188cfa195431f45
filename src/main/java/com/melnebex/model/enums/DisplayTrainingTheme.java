/*
 * Lists the training themes shown to the user, each holding the string resource id of its title,
 * plus an ALL entry for the combined section. Media data is mapped to one of the concrete themes
 * by matching its theme's string value, and the title of a constant can be swapped according to a
 * media type.
 */
package com.melnebex.model.enums;

import com.melnebex.R;
import com.melnebex.model.MediaData;

/**
 * Enum to display training theme
 * includes titles of themes and an "all" section
 */
public enum DisplayTrainingTheme {
    ALL(R.string.all_training_sheet),
    THEME_SPEEDING(R.string.theme_speeding),
    THEME_TRAJECTORY(R.string.theme_trajectory),
    THEME_NIGHT_BAD_WEATHER(R.string.theme_night_bad_weather),
    THEME_ECODRIVING(R.string.theme_ecodriving),
    THEME_PREPARE_TRIP(R.string.theme_prepare_trip),
    THEME_PHONE_DANGERS(R.string.theme_phone_dangers),
    THEME_ACCELERATION_BRAKING(R.string.theme_acceleration_braking);

    /**
     * Mutable on a shared enum constant, so a change made through setIdThemeTitle is seen by every
     * later reader of that constant for the life of the process.
     */
    public int idThemeTitle;
    DisplayTrainingTheme(int titleId) {
        idThemeTitle = titleId;
    }

    /**
     * Assigns the videos or sheets title whatever constant it is called on; a null mediaType
     * throws NullPointerException at the switch.
     */
    public void setIdThemeTitle(MediaType mediaType) {
        switch (mediaType) {
            case VIDEO :
                idThemeTitle = R.string.all_training_videos;
                break;
            case SHEET :
                idThemeTitle = R.string.all_training_sheet;
                break;
        }
    }

    public String getValue() {
        return name().toLowerCase();

    }

    public int getIdThemeTitle() {
        return idThemeTitle;
    }

    /**
     * Compares against the lowercase constant names, so ALL is never returned and any other string
     * throws IllegalArgumentException.
     */
    public static DisplayTrainingTheme getThemeFromMediaData(MediaData data) {
        switch (data.getTrainingTheme().getValue()) {
            case "theme_speeding":
                return DisplayTrainingTheme.THEME_SPEEDING;
            case "theme_trajectory":
                return DisplayTrainingTheme.THEME_TRAJECTORY;
            case "theme_night_bad_weather":
                return DisplayTrainingTheme.THEME_NIGHT_BAD_WEATHER;
            case "theme_ecodriving":
                return DisplayTrainingTheme.THEME_ECODRIVING;
            case "theme_prepare_trip":
                return DisplayTrainingTheme.THEME_PREPARE_TRIP;
            case "theme_phone_dangers":
                return DisplayTrainingTheme.THEME_PHONE_DANGERS;
            case "theme_acceleration_braking":
                return DisplayTrainingTheme.THEME_ACCELERATION_BRAKING;
            default:
                throw new IllegalArgumentException("Unknown Training Theme");
        }
    }
}
