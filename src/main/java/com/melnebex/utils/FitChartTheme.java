/*
 * Maps the four score themes to a drawable icon, a description string, a gauge configuration and a
 * color resource for a score. It also routes data requests to the matching DriverProfileController
 * or DriverContextController getter. Colors come from getColorFromValue, which places a score into
 * seven bands using six ascending limits. The efficiency theme derives those limits per format
 * from an average and a standard deviation; the other themes use fixed tables. The controller
 * routers pass their arguments through unchanged and throw IllegalArgumentException when no case
 * returns.
 */
package com.melnebex.utils;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.controller.DriverProfileController;

public enum FitChartTheme {

    SAFETY_THEME, EFFICIENCY_THEME, PHONE_DISTRACTION_THEME, SPEEDING_THEME;

    /**
     * Every constant has a case, so the throw is reached only if a constant is added without one.
     */
    public int getIcon() {
        switch (this) {
            case EFFICIENCY_THEME:
                return R.drawable.ic_leaf;
            case SAFETY_THEME:
                return R.drawable.ic_shield;
            case PHONE_DISTRACTION_THEME:
                return R.drawable.ic_shake_phone;
            case SPEEDING_THEME:
                return R.drawable.ic_speed;
        }
        throw new IllegalArgumentException("Score not found");
    }

    /**
     * Phone distraction and speeding reuse shared string resources rather than fit_chart_ ones;
     * the throw follows the same rule as in getIcon.
     */
    public int getDescription() {
        switch (this) {
            case EFFICIENCY_THEME:
                return R.string.fit_chart_description_efficiency;
            case SAFETY_THEME:
                return R.string.fit_chart_description_safety;
            case PHONE_DISTRACTION_THEME:
                return R.string.phone_distraction;
            case SPEEDING_THEME:
                return R.string.dk_common_speed;
        }
        throw new IllegalArgumentException("Score not found");
    }

    /**
     * score is handed to the gauge constructor unchanged; a theme without a case would return
     * null, though all four have one, and a null theme throws NullPointerException at the switch.
     */
    public static GaugeConfiguration getGaugeConfiguration(FitChartTheme theme, double score) {
        GaugeConfiguration configuration = null;
        switch (theme) {
            case EFFICIENCY_THEME:
                configuration = new GaugeConfiguration.ECO_DRIVING(score);
                break;
            case SAFETY_THEME:
                configuration = new GaugeConfiguration.SAFETY(score);
                break;
            case SPEEDING_THEME:
                configuration = new GaugeConfiguration.SPEEDING(score);
                break;
            case PHONE_DISTRACTION_THEME:
                configuration = new GaugeConfiguration.DISTRACTION(score);
                break;
        }

        return configuration;
    }

    /**
     * format selects the band table: efficiency uses a per-format average and deviation for 1 to
     * 5, safety uses a fixed table for 1 to 5, and speeding and phone distraction ignore format.
     */
    public int getIdColorFromValue(float score, int format) {
        switch (this) {
            case EFFICIENCY_THEME:

                if (format == 1) {
                    return getIdColorFromValue(score, 7.9, 1.09);
                }
                if (format == 2){
                    return getIdColorFromValue(score, 7.20, 0.749);
                }
                if (format == 3){
                    return getIdColorFromValue(score, 7.70, 0.948);
                }
                // Format 4 centres the bands on 8.5, so a score of 8.5 is mean while 8.6 is
                // good_mean.
                if (format == 4){
                    return getIdColorFromValue(score, 8.5, 0.868);
                }
                if (format == 5){
                    return getIdColorFromValue(score, 7.63, 0.844);
                }
                // An efficiency format outside 1 to 5 leaves the switch and takes the fallback
                // table below.
                break;
            case SPEEDING_THEME:
                // The speeding table starts at 3, so any score up to 3 is very_bad.
                return getColorFromValue(score, new double[]{3, 5, 7, 8, 9, 9.5, 10});
            case PHONE_DISTRACTION_THEME:
                // The phone distraction table has a wide second band: anything above 1 and up to 7
                // is bad.
                return getColorFromValue(score, new double[]{1, 7, 8, 8.5, 9, 9.5, 10});
            case SAFETY_THEME:
                // Safety uses the same fixed limits for every format from 1 to 5; a score of
                // exactly 5.5 is bad, since the limits are inclusive.
                if (format >= 1 && format <= 5) {
                    return getColorFromValue(score, new double[]{0, 5.5, 6.5, 7.5, 8.5, 9.5, 10});
                }
                break;
            // Not reached while every constant has a case above.
            default:
                return getColorFromValue(score, new double[]{0, 5.5, 6.5, 7.5, 8.5, 9.5, 10});
        }
        // Fallback for formats outside 1..5
        return getColorFromValue(score, new double[]{1, 7, 8, 8.5, 9, 9.5, 10});
    }

    /**
     * Builds seven limits around the average; for format 1 (7.9, 1.09) they are 5.72, 6.81,
     * 7.6275, 7.9, 8.1725, 8.99 and 10.08, so a score of 8.0 maps to good_mean.
     */
    private int getIdColorFromValue(float score, double average, double stdDev) {
        double[] interval = new double[7];
        interval[0] = average - 2 * stdDev;
        interval[1] = average - stdDev;
        interval[2] = average - 0.25 * stdDev;
        interval[3] = average;
        interval[4] = average + 0.25 * stdDev;
        interval[5] = average + stdDev;
        interval[6] = average + 2 * stdDev;

        return getColorFromValue(score, interval);
    }

    /**
     * Each limit is an inclusive upper bound checked in ascending order, and only the first six
     * are read: a value above limits[5] is excellent whatever limits[6] holds. With the speeding
     * table, 9.2 is above 9 and at most 9.5, giving good.
     */
    private int getColorFromValue(float value, double[] limits) {
        if( value <= limits[0])
            return R.color.very_bad;
        else if( value <= limits[1])
            return R.color.bad;
        else if( value <= limits[2])
            return R.color.bad_mean;
        else if( value <= limits[3])
            return R.color.mean;
        else if( value <= limits[4])
            return R.color.good_mean;
        else if( value <= limits[5])
            return R.color.good;
        else
            return R.color.excellent;
    }

    /**
     * Passes isTotal straight to the controller getter for this theme.
     */
    public double getDriverProfileData(final DriverProfileController controller, boolean isTotal) {
        switch (this) {
            case EFFICIENCY_THEME:
                return controller.getEfficiencies(isTotal);
            case SAFETY_THEME:
                return controller.getSafeties(isTotal);
            case PHONE_DISTRACTION_THEME:
                return controller.getDistractions(isTotal);
            case SPEEDING_THEME:
                return controller.getSpeedings(isTotal);
        }
        // Reached only if a constant is added without a case above.
        throw new IllegalArgumentException("Score not found");
    }

    /**
     * dataId must be 0, 1 or 2 and is passed on unchanged; any other value throws. Each inner
     * switch returns for every current constant. A constant without a case would fall into the
     * next dataId case.
     */
    public double getContextData(final DriverContextController controller, int dataId, int bucket) {
        switch (dataId) {
            case 0:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getContextEfficiency(0, bucket);
                    case SAFETY_THEME:
                        return controller.getContextSafety(0, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getContextDistraction(0, bucket);
                    case SPEEDING_THEME:
                        return controller.getContextSpeeding(0, bucket);
                }
            case 1:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getContextEfficiency(1, bucket);
                    case SAFETY_THEME:
                        return controller.getContextSafety(1, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getContextDistraction(1, bucket);
                    case SPEEDING_THEME:
                        return controller.getContextSpeeding(1, bucket);
                }
            case 2:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getContextEfficiency(2, bucket);
                    case SAFETY_THEME:
                        return controller.getContextSafety(2, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getContextDistraction(2, bucket);
                    case SPEEDING_THEME:
                        return controller.getContextSpeeding(2, bucket);
                }
        }
        throw new IllegalArgumentException("period not found");
    }

    /**
     * Mirrors getContextData with the condition getters: dataId 0, 1 or 2 is forwarded as it is
     * along with bucket, any other value reaches the throw, and the inner switches return for
     * every current constant.
     */
    public double getConditionData(final DriverContextController controller, int dataId, int bucket) {
        switch (dataId) {
            case 0:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getConditionEfficiency(0, bucket);
                    case SAFETY_THEME:
                        return controller.getConditionSafety(0, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getConditionDistraction(0, bucket);
                    case SPEEDING_THEME:
                        return controller.getConditionSpeeding(0, bucket);
                }
            case 1:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getConditionEfficiency(1, bucket);
                    case SAFETY_THEME:
                        return controller.getConditionSafety(1, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getConditionDistraction(1, bucket);
                    case SPEEDING_THEME:
                        return controller.getConditionSpeeding(1, bucket);
                }
            case 2:
                switch (this) {
                    case EFFICIENCY_THEME:
                        return controller.getConditionEfficiency(2, bucket);
                    case SAFETY_THEME:
                        return controller.getConditionSafety(2, bucket);
                    case PHONE_DISTRACTION_THEME:
                        return controller.getConditionDistraction(2, bucket);
                    case SPEEDING_THEME:
                        return controller.getConditionSpeeding(2, bucket);
                }
        }
        throw new IllegalArgumentException("period not found");
    }
}
