/*
 * Formats meter distances for display. One method returns a value/unit pair that switches from
 * meters to kilometers at 1000; the other returns a bare kilometer string.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

import java.util.Locale;

public class DistanceUtils {

    public static String[] formatDistanceHumanReadable(final Context context, double distanceMeters) {
        String unit;
        String value;
        if (distanceMeters < 1_000) {
            value = String.format(Locale.getDefault(), "%.0f", distanceMeters);
            unit = context.getString(R.string.distance_unit_m);
        } else {
            // For example, 2340 m becomes 2.34 and is shown as 2.3 with the kilometer unit; the
            // decimal separator follows the default locale.
            double convertedValue = distanceMeters/1_000.0;
            value = String.format(Locale.getDefault(), "%.1f", convertedValue);
            unit = context.getString(R.string.distance_unit);
        }
        return new String[]{value, unit};
    }

    public static String formatTripDistance(double distanceInterval) {
        double ceilDistance = distanceInterval / 1000.0;

        String distance;
        // Under 100 km the value goes to Utils.removeZeroDecimal; from 100 km it is rounded up, so
        // 150400 m gives 151.
        if (ceilDistance < 100) {
            distance = Utils.removeZeroDecimal(ceilDistance);
        } else {
            distance = String.format(Locale.getDefault(), "%.0f", Math.ceil(ceilDistance));
        }
        return distance;
    }

}
