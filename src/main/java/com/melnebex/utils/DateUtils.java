/*
 * Date helpers for display text: a formatted interval between two dates, an HHhmm clock string, a
 * today/tomorrow/weekday label relative to a reference date, a check on the stored start effective
 * date, and a weekday test. Date parsing goes through DateConverter.formatBackendFormat.
 */
package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.melnebex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DAY_AND_MONTH = "dd/MM";

    /**
     * Both ends use the same Android DateFormat pattern, such as DAY_AND_MONTH; any exception
     * turns the result into an empty string.
     */
    public static String getDateIntervalFormatted(Date start, Date end, String format) {
        String dateIntervalTxt = "";
        try {
            String startDate = DateFormat.format(format, start).toString();
            String endDate = DateFormat.format(format, end).toString();
            dateIntervalTxt = startDate + " - " + endDate;
        } catch (Exception e) {
            dateIntervalTxt = "";
        }
        return dateIntervalTxt;
    }

    public static String getAbsoluteDateHoursAndMinutes(Calendar calendar) {
        SimpleDateFormat formater = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
        return formater.format(calendar.getTime());
    }

    public static String getRelativeDayOfWeekForNextAction(Context context, Date dateRef, Date targetDate) {

        Calendar refCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar targetCalendar = Calendar.getInstance(Locale.getDefault());
        refCalendar.setTime(dateRef);
        targetCalendar.setTime(targetDate);

        // Only day-of-year numbers are compared, so the years of the two dates are not checked; a
        // negative diff falls through to the weekday name.
        int refDay = refCalendar.get(Calendar.DAY_OF_YEAR);
        int diff = targetCalendar.get(Calendar.DAY_OF_YEAR) - refDay;
        if (diff == 0) {
            return context.getString(R.string.date_today);
        } else if (diff == 1 || (refDay == refCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) && targetCalendar.get(Calendar.DAY_OF_YEAR) == 1)) {
            return context.getString(R.string.date_tomorrow);
        } else {
            SimpleDateFormat dateFormatDayPref = new SimpleDateFormat("EEEE", Locale.getDefault());
            return dateFormatDayPref.format(targetDate);
        }
    }

    public static boolean isStartEffectiveDateInFuture(Context context) {
        String date = AppPreferencesUtils.getInstance(context).getStartEffectiveDatePref();
        if (!TextUtils.isEmpty(date)) {
            // An unparseable value comes back as the current time, which is not after the now read
            // next, so the result is false.
            Date effectiveDate = DateConverter.formatBackendFormat(date);
            if (effectiveDate != null) {
                Calendar now = Calendar.getInstance();
                return effectiveDate.after(now.getTime());
            }
        }
        return false;
    }

    public static boolean isWeekDay(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }
}
