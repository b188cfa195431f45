/*
 * Checks the app update notices. The worker started by WorkerUtils fetches the versions published
 * on the local server and posts the new-version notice; handleVersions is then called directly
 * with parsed responses. After the notifications are cleared, a second call with the same versions
 * posts nothing. A minimum of 485 instead of 400 posts the critical notice.
 */
package com.melnebex.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.Gson;
import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.VersionsCheckerUtils;
import com.melnebex.utils.WorkerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;


import localserver.AppEndpoints;

/** The daily app update check: VersionsCheckerWorker asks the backend, VersionsCheckerUtils notifies once. */
@RunWith(RobolectricTestRunner.class)
public class VersionsCheckerWorkerTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The notification manager's shadow lets the test read posted notifications by their id.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void theDailyCheckPostsTheNewVersionNoticeOnceAndTheCriticalOneWhileTooOld() throws Exception {
        // The active network is given the internet and validated capabilities before the worker is
        // created, so any connectivity check sees a usable network.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The channels are created here so that the notices have channels to be posted on.
        NotificationUtils.createChannels(app);
        // Publishes a minimum of 400 and a latest of 490 for drivmeup-app on the local server.
        AppEndpoints.setVersions(local.server, "drivmeup-app", 400, 490);

        WorkerUtils.createVersionsCheckerWorker();
        int newVersion = NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION.notificationId;
        // The worker runs asynchronously, so the test waits until a notification with the
        // new-version id is posted.
        local.await(() -> notifications.getNotification(newVersion) != null);
        assertEquals(app.getString(R.string.notification_app_update_new_version_text),
                notifications.getNotification(newVersion).extras.getString(Notification.EXTRA_TEXT));

        // Clearing the posted notifications means a null afterwards proves that nothing new was
        // posted.
        app.getSystemService(NotificationManager.class).cancelAll();
        VersionsCheckerUtils.handleVersions(app, new Gson().fromJson("{\"minAndroidVersion\":400,\"currentAndroidVersion\":490}", VersionsCheckerResponse.class));
        // The same versions again post no new-version notice, so that notice appears only once.
        assertNull(notifications.getNotification(newVersion));
        // Raising the minimum to 485, with the latest still 490, posts the critical notice.
        VersionsCheckerUtils.handleVersions(app, new Gson().fromJson("{\"minAndroidVersion\":485,\"currentAndroidVersion\":490}", VersionsCheckerResponse.class));
        assertEquals(app.getString(R.string.notification_app_update_critical_text), notifications.getNotification(
                NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL.notificationId).extras.getString(Notification.EXTRA_TEXT));
    }
}
