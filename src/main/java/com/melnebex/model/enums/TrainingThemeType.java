/*
 * Names the training themes and converts them to and from their lowercase string values, e.g.
 * THEME_SPEEDING and "theme_speeding".
 */
package com.melnebex.model.enums;

public enum TrainingThemeType {

    /**
     * The order differs from DisplayTrainingTheme, so ordinals cannot be used to map one enum to
     * the other.
     */
    THEME_SPEEDING, THEME_TRAJECTORY, THEME_PHONE_DANGERS, THEME_PREPARE_TRIP, THEME_ACCELERATION_BRAKING, THEME_ECODRIVING, THEME_NIGHT_BAD_WEATHER;


    public String getValue() {
        return name().toLowerCase();
    }

    /**
     * Matches only exact lowercase names; other strings throw IllegalArgumentException and a null
     * value throws NullPointerException at the switch.
     */
    public static TrainingThemeType getEnumFromValue(String value) {
        switch (value) {
            case "theme_speeding":
                return TrainingThemeType.THEME_SPEEDING;
            case "theme_trajectory":
                return TrainingThemeType.THEME_TRAJECTORY;
            case "theme_night_bad_weather":
                return TrainingThemeType.THEME_NIGHT_BAD_WEATHER;
            case "theme_ecodriving":
                return TrainingThemeType.THEME_ECODRIVING;
            case "theme_prepare_trip":
                return TrainingThemeType.THEME_PREPARE_TRIP;
            case "theme_phone_dangers":
                return TrainingThemeType.THEME_PHONE_DANGERS;
            case "theme_acceleration_braking":
                return TrainingThemeType.THEME_ACCELERATION_BRAKING;
            default:
                throw new IllegalArgumentException("Unknown Training Theme");
        }
    }
}
