/*
 * Verifies that the manifest declares MelneBexMessagingService for the Firebase messaging event,
 * then calls the service's callbacks directly. A data message with title and message keys must
 * become the generic "other" notification showing those strings. A new push token must reach the
 * local backend for the signed-in account, which the test waits for by polling the account's
 * notificationId.
 */
package com.melnebex.service.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.NotificationUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.AppEndpoints;

/** Push messages: the manifest's messaging service shows a message as the app's notification and registers a new token. */
@RunWith(RobolectricTestRunner.class)
public class MelneBexMessagingServiceTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushMessageIsNotifiedAndANewTokenIsRegisteredWithTheBackend() throws Exception {
        Intent messagingEvent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MelneBexMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(messagingEvent, 0).get(0).serviceInfo.name);
        NotificationUtils.createChannels(app);
        // setupService builds the service and runs its creation lifecycle, so its callbacks can be
        // called directly without any Firebase connection.
        MelneBexMessagingService service = Robolectric.setupService(MelneBexMessagingService.class);

        // The payload is data only, keyed title and message, with no notification block.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Challenge").addData("message", "A new challenge starts today").build());
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationType.NOTIFICATION_OTHER.notificationId);
        assertEquals("Challenge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new challenge starts today", notification.extras.getString(Notification.EXTRA_TEXT));

        AppEndpoints.Account account = new AppEndpoints.Account();
        account.email = "ann@example.com";
        account.password = "pw";
        account.token = "token-1";
        // The account object is placed in the local server's data map, so the backend writing
        // notificationId to it is what the await below observes.
        local.server.registerDriver("drivmeup-app-key", "ann@example.com").data.put("app", account);
        // The stored token is the same value as account.token above.
        AppPreferencesUtils.getInstance(app).setTokenPref("token-1");
        service.onNewToken("fcm-token-2");
        // Polls rather than asserting once, so an upload that finishes after onNewToken returns is
        // still seen.
        local.await(() -> "fcm-token-2".equals(account.notificationId));
    }
}
