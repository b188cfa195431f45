/*
 * Formats second counts as display strings. One method builds a three-part value/unit/extra array
 * from a Duration; the other builds a financial report text rounded up to whole minutes.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.model.Duration;

public class DurationUtils {

    private final static int HOUR = 3600;
    private final static int MINUTE = 60;

    /**
     * Fractional seconds are dropped before the millisecond Duration is built; the thresholds are
     * strict, so exactly 3600 s takes the minute branch and exactly 60 s the second branch.
     */
    public static String[] formatDurationHumanReadable(final Context context, double durationSeconds) {
        Duration formattedDuration = new Duration( ((long)durationSeconds) * 1000);
        String[] duration = new String[]{"0", context.getString(R.string.number_of_seconds), ""};
        if(durationSeconds > HOUR) {

            duration[0] = String.valueOf(formattedDuration.day*24 + formattedDuration.hour);
            duration[1] = context.getString(R.string.number_of_hours);
            // Minutes 1 to 9 get a leading zero; zero stays 0.
            duration[2] = (formattedDuration.min > 0 && formattedDuration.min < 10) ? String.format("0%d",formattedDuration.min) : String.valueOf(formattedDuration.min);
        }
        else if(durationSeconds > MINUTE) {
            duration[0] = String.valueOf(formattedDuration.min);
            duration[1] = context.getString(R.string.number_of_minutes);
            duration[2] = String.valueOf(formattedDuration.second);
        }
        else {
            duration[0] = String.valueOf(formattedDuration.second);
        }
        return duration;
    }

    public static String formatFinancialReportDuration(final Context context, float durationSeconds, boolean isHideText) {
        // Zero returns an empty string only when isHideText is set; otherwise it reads 0 with the
        // minute unit.
        if (durationSeconds == 0 && isHideText) {
            return "";
        }
        float remainderSeconds = durationSeconds%60;
        // The cast applies to durationSeconds before dividing, so this is integer division: 3725.5
        // s gives 62, the remainder 5.5 bumps it to 63, and the result is 1, then hour_short, then
        // 03.
        int durationMinutesNumber = (int) durationSeconds/60;
        if (remainderSeconds > 0) {
            durationMinutesNumber++;
        }
        String durationText = "";
        if (durationMinutesNumber > 60) {
            int minutes = durationMinutesNumber % 60;
            String minutesStr = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            int hours = durationMinutesNumber / 60;

            durationText = hours + context.getString(R.string.hour_short) + minutesStr;

        } else {
            durationText = durationMinutesNumber + " " + context.getString(R.string.minute_short);
        }

        return durationText;
    }
}
