package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;

import java.util.Calendar;

/**
 * Texts of coaching messages.
 */
public class CoachingUtils {

    /**
     * The title of a weekly report: the report title with the number of the week it covers, or the
     * report title alone when the message has no start date.
     */
    public static String computeCoachingMessageTitle(Context context, CoachingMessage coachingMessage) {
        if (coachingMessage.getStartDate() == null) {
            return context.getString(R.string.coaching_message_type_weekly);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(coachingMessage.getStartDate());
        return context.getString(R.string.coaching_weekly_report_title, context.getString(R.string.coaching_message_type_weekly), calendar.get(Calendar.WEEK_OF_YEAR));
    }
}
