/*
 * Pairs each notification with a numeric id, a channel, and default title and text string
 * resources, and turns a constant into a NotificationCompat builder. createNotification resolves
 * the text once and uses it as both the collapsed content text and the expanded big-text body. It
 * attaches the given tap intent and any action buttons, and sets the notification to dismiss
 * itself when tapped.
 */
package com.melnebex.model.enums;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melnebex.R;
import com.melnebex.model.NotificationAction;

import java.util.List;

/**
 * The app's notifications: each has its own id (a new one replaces the previous one of its type), its channel
 * and its default title and text.
 */
public enum NotificationType {
    /**
     * Ids run from 1 to 20 without gaps or repeats, following declaration order.
     */
    NOTIFICATION_OTHER(1, NotificationChannelType.OTHER, R.string.notification_other_title, R.string.notification_other_title),
    /**
     * Shares the TRIP_FINISHED channel with entries 12 to 18 but has its own title.
     */
    NOTIFICATION_TRIP_RE_POST(2, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_re_post_title, R.string.notification_trip_re_post_text),
    NOTIFICATION_GPS_STATE(3, NotificationChannelType.MANDATORY, R.string.notification_gps_state_title, R.string.notification_gps_state_text),
    NOTIFICATION_BLUETOOTH_STATE(4, NotificationChannelType.MANDATORY, R.string.notification_bluetooth_state_title, R.string.notification_bluetooth_state_text),
    NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED(5, NotificationChannelType.MANDATORY, R.string.notification_background_task_title, R.string.notification_background_task_text),
    NOTIFICATION_NEARBY_PERMISSION_MISSING(6, NotificationChannelType.MANDATORY, R.string.notification_nearby_permission_title, R.string.notification_nearby_permission_text),
    /**
     * Entries 7 to 11 share one title resource on the TRIP_CANCELLED channel and differ only in
     * their text.
     */
    NOTIFICATION_TRIP_FINISHED_NO_BEACON(7, NotificationChannelType.TRIP_CANCELLED, R.string.notification_trip_cancelled_title, R.string.notification_no_beacon_text),
    NOTIFICATION_HIGH_SPEED_TRIP(8, NotificationChannelType.TRIP_CANCELLED, R.string.notification_trip_cancelled_title, R.string.notification_high_speed_text),
    NOTIFICATION_NO_GPS_POINT_TRIP(9, NotificationChannelType.TRIP_CANCELLED, R.string.notification_trip_cancelled_title, R.string.notification_no_gps_point_text),
    NOTIFICATION_TRIP_ANALYSIS_NOT_ALLOWED(10, NotificationChannelType.TRIP_CANCELLED, R.string.notification_trip_cancelled_title, R.string.notification_analysis_not_allowed_text),
    NOTIFICATION_DUPLICATE_TRIP(11, NotificationChannelType.TRIP_CANCELLED, R.string.notification_trip_cancelled_title, R.string.notification_duplicate_trip_text),
    /**
     * Entries 12 and 13 match in channel, title and text, so with a null title and description
     * they give the same content and differ only in id.
     */
    NOTIFICATION_TRIP_FINISHED_WITH_RESULTS(12, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.new_trip_analysed),
    NOTIFICATION_TRIP_FINISHED_WITH_RESULTS_AND_ADVICE(13, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.new_trip_analysed),
    NOTIFICATION_TRIP_FINISHED_TOO_SHORT(14, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.notification_trip_too_short_text),
    NOTIFICATION_TRIP_FINISHED_BY_TRAIN(15, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.notification_trip_by_train_text),
    NOTIFICATION_TRIP_FINISHED_BY_BOAT(16, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.notification_trip_by_boat_text),
    NOTIFICATION_TRIP_FINISHED_BY_BIKE(17, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.notification_trip_by_bike_text),
    NOTIFICATION_TRIP_FINISHED_BY_SKIING(18, NotificationChannelType.TRIP_FINISHED, R.string.notification_trip_finished_title, R.string.notification_trip_by_skiing_text),
    /**
     * Both app-update entries share one title and the OTHER channel, as entry 1 does.
     */
    NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL(19, NotificationChannelType.OTHER, R.string.notification_app_update_title, R.string.notification_app_update_critical_text),
    NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION(20, NotificationChannelType.OTHER, R.string.notification_app_update_title, R.string.notification_app_update_new_version_text);

    /**
     * The id is given explicitly rather than taken from the ordinal, so reordering the constants
     * keeps each id.
     */
    public final int notificationId;
    public final NotificationChannelType notificationChannelType;
    /**
     * Resource ids are resolved with the caller's context only when a default is needed, so the
     * string follows that context's current locale.
     */
    private final int titleResId;
    private final int textResId;

    NotificationType(int notificationId, NotificationChannelType notificationChannelType, int titleResId, int textResId) {
        this.notificationId = notificationId;
        this.notificationChannelType = notificationChannelType;
        this.titleResId = titleResId;
        this.textResId = textResId;
    }

    /**
     * A null title or description takes this type's default.
     */
    public NotificationCompat.Builder createNotification(Context context, PendingIntent pendingIntent, List<NotificationAction> actions, String title, String description) {
        // Resolved once because the same text feeds both the content text and the big-text style.
        String text = description != null ? description : context.getString(textResId);
        // Each builder is created on this type's channel, and the caller can still change any
        // setting before building.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelType.channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title != null ? title : context.getString(titleResId))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null list adds no buttons, like an empty one. Each action's title is a string resource
        // resolved here, and buttons keep list order.
        if (actions != null) {
            for (NotificationAction action : actions) {
                builder.addAction(action.icon, context.getString(action.title), action.intent);
            }
        }
        // Returned unbuilt, so nothing is shown until the caller builds and posts it.
        return builder;
    }
}
