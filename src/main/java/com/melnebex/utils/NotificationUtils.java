package com.melnebex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;

import java.util.List;

/**
 * Utility class that builds and sends notification.
 */


public class NotificationUtils {

    /**
     * Send a notification.
     * @param context:            context.
     * @param notificationType:   the notification type.
     * @param pendingIntent:      the pending intent.
     * @param actions:            the notification actions.
     * @param title:              the title.
     * @param description:        the description.
     */
    public static void sendNotification(Context context, NotificationType notificationType,
                                        PendingIntent pendingIntent, List<NotificationAction> actions, String title, String description) {
        // The builder is always created, but the notification is posted only when the manager
        // exists and the type's channel reports enabled. The id comes from the type, so a new
        // notification of the same type replaces the previous one, and cancelNotification removes
        // it by that id.
        NotificationCompat.Builder notificationBuilder = notificationType.createNotification(context,
                pendingIntent, actions, title, description);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (notificationType.notificationChannelType.isChannelEnabled(context)) {
                notificationManager.notify(notificationType.notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Cancel the notification of this type.
     * @param context :         the context.
     * @param notificationType: the notification type.
     */
    public static void cancelNotification(Context context, NotificationType notificationType) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationType.notificationId);
        }
    }

    /**
     * Create all notification channel (if allowed in the app configuration).
     * @param context:    the context.
     */
    public static void createChannels(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Channels exist only from Android O; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                // Runs before the loop, so the legacy "melnebex" channel is gone on every call
                // even if no typed channel is created.
                deleteChannel(context, "melnebex");
                for (NotificationChannelType notifType : NotificationChannelType.values()) {
                    // A channel is created only for types flagged create whose preference is on; a
                    // missing preference counts as on. Creating a channel that already exists
                    // keeps the user's settings.
                    if (notifType.create && sharedPreferences.getBoolean(notifType.prefKey, true)) {
                        NotificationChannel channel = new NotificationChannel(notifType.channelId,
                                context.getString(notifType.channelName),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(channel);
                    }
                }
            }
        }
    }

    /**
     * Create one notification channel.
     * @param context:      the context.
     * @param notifType:    the notification channel type.
     */
    public static void createChannel(Context context, NotificationChannelType notifType) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel with this id is deleted, then created again with the current name
        // and default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel existingChannel =
                    notificationManager.getNotificationChannel(notifType.channelId);
            if (existingChannel != null) {
                deleteChannel(context, notifType.channelId);
            }
            NotificationChannel channel = new NotificationChannel(notifType.channelId,
                    context.getString(notifType.channelName), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Delete one notification channel.
     * @param context:     the context.
     * @param channelId:   the id of the channel.
     */
    public static void deleteChannel(Context context, String channelId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // Deletes only a channel that exists; otherwise, and below Android O, nothing happens.
            NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId);
            if (existingChannel != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        }
    }

    /**
     * Delete all channels except the trip started one.
     * @param context:    the context.
     */
    public static void deleteChannels(Context context) {
        // TRIP_STARTED is never deleted here; every other type's channel is, whatever its create
        // flag.
        for (NotificationChannelType notifType : NotificationChannelType.values()) {
            if (notifType != NotificationChannelType.TRIP_STARTED) {
                deleteChannel(context, notifType.channelId);
            }
        }
    }

    /**
     * Check if one notification channel is enabled.
     * @param context:    the context.
     * @param channelId:  the channel id.
     * @return true if enabled, else false.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        // From O the answer is per channel: false for an empty id, a missing manager, an unknown
        // channel or importance NONE. Below O the app-wide notification switch is returned and
        // channelId is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    NotificationChannel channel = manager.getNotificationChannel(channelId);
                    return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
