/*
 * Checks under Robolectric that a notification channel switched off in the default shared
 * preferences is never created, and that notifications routed to it are dropped while another
 * channel keeps working. The test deletes the channels, stores the setting, builds the channels
 * again, then sends one notification of each kind and reads back what the shadow
 * NotificationManager holds.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceManager;

import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void aChannelTurnedOffInTheSettingsGetsNeitherChannelNorNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // the app made its channels at start, before the setting below was stored
        NotificationUtils.deleteChannels(app);
        // commit() writes synchronously, so the value is already stored when createChannels runs
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(NotificationChannelType.TRIP_FINISHED.prefKey, false).commit();
        NotificationUtils.createChannels(app);
        assertNull(manager.getNotificationChannel(NotificationChannelType.TRIP_FINISHED.channelId));
        assertEquals(NotificationChannelType.TRIP_CANCELLED.channelId, manager.getNotificationChannel(NotificationChannelType.TRIP_CANCELLED.channelId).getId());

        NotificationUtils.sendNotification(app, NotificationType.NOTIFICATION_TRIP_FINISHED_TOO_SHORT, null, null, null, null);
        // The high-speed notification is expected on the trip-cancelled channel, which stayed on,
        // and its last argument is expected back as the notification's text.
        NotificationUtils.sendNotification(app, NotificationType.NOTIFICATION_HIGH_SPEED_TRIP, null, null, null, "Too fast");
        // Both lookups go by each type's notificationId, so the two types need different ids for
        // these checks to tell them apart.
        assertNull(shadowOf(manager).getNotification(NotificationType.NOTIFICATION_TRIP_FINISHED_TOO_SHORT.notificationId));
        Notification cancelled = shadowOf(manager).getNotification(NotificationType.NOTIFICATION_HIGH_SPEED_TRIP.notificationId);
        assertEquals("Too fast", cancelled.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationChannelType.TRIP_CANCELLED.channelId, cancelled.getChannelId());
    }
}
