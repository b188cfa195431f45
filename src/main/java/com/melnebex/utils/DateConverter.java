/*
 * Converts between trip timestamps, backend date strings and display text. Start and event dates
 * are derived by shifting a Calendar by whole seconds. Backend strings are parsed with one shared
 * pattern that falls back to the current time. Trip durations are rounded up to the next minute
 * before formatting.
 */
package com.melnebex.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConverter {

    /**
     * Z expects an RFC 822 offset such as +0100; parsing and formatting both use the default
     * locale.
     */
    public final static DateFormat backendDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    final static DateFormat dateFormatHourMinute = new SimpleDateFormat("HH'h'mm", Locale.getDefault());

    /**
     * Subtracts the trip duration from its end date; the cast drops fractional seconds, so an end
     * at 10:30:00 with 900.7 s gives 10:15:00.
     */
    public static Date calculateStartDate(final BaseTrip trip) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(trip.getEndDate());
        calendar.add(Calendar.SECOND, (int) (trip.getDuration() * -1));
        return calendar.getTime();
    }

    public static String formattedStartDateHoursAndMinutes(final BaseTrip trip) {
        return dateFormatHourMinute.format(calculateStartDate(trip));
    }

    public static String formattedEndDateHoursAndMinutes(final BaseTrip trip) {
        return dateFormatHourMinute.format(trip.getEndDate());
    }

    /**
     * Never returns null: an empty or null string, or one that fails to parse (which is logged),
     * yields the current time.
     */
    public static Date formatBackendFormat(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                return backendDateFormat.parse(dateStr);
            } catch (ParseException e) {
                Log.e("MelneBex", "Could not parse date : " + dateStr);
            }
        }
        return Calendar.getInstance().getTime();
    }

    public static String formattedDateDayMonthYear(String date) {
        DateFormat targetFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        return targetFormat.format(formatBackendFormat(date));
    }


    /**
     * The long offset is cast to int before being added as seconds.
     */
    public static Date calculateEventDate(final Date startTripDate, final long secondOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTripDate);
        calendar.add(Calendar.SECOND, (int) secondOffset);
        return calendar.getTime();
    }

    public static String convertTripDuration(double durationSeconds) {
        // Rounds up to a whole minute: 3661 s has remainder 1, so it becomes 61*60+60 = 3720 s,
        // which is 62 minutes, shown as 1h02.
        int roundedUpSeconds = durationSeconds % 60 > 0 ? (int) (durationSeconds / 60) * 60 + 60 : (int) (durationSeconds / 60) * 60;
        int durationMinutesNumber = (int) (roundedUpSeconds / 60.0);
        String durationText = "";
        // The test is strictly greater than 60, so exactly 3600 s stays 60 min.
        if (durationMinutesNumber > 60) {
            int minutes = durationMinutesNumber % 60;
            String minutesStr = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            int hours = durationMinutesNumber / 60;
            durationText = hours + "h" + minutesStr;
        } else {
            durationText = durationMinutesNumber + " min";
        }

        return durationText;
    }
    public static int ceilTripDuration(double durationSeconds) {
        return durationSeconds % 60 > 0 ? (int) (durationSeconds / 60) * 60 + 60 : (int) (durationSeconds / 60) * 60;
    }
}
