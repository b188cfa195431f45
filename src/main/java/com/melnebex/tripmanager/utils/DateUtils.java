package com.melnebex.tripmanager.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the trip statistics.
 */
public class DateUtils {

    /**
     * The week (Monday to Sunday) that holds the date, as "dd/MM - dd/MM".
     */
    public static String getWeekPeriod(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date monday = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return com.melnebex.utils.DateUtils.getDateIntervalFormatted(monday, calendar.getTime(), com.melnebex.utils.DateUtils.DAY_AND_MONTH);
    }
}
