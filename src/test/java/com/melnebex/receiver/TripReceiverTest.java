/*
 * Exercises TripReceiver, registered on the local broadcast manager for the SDK's trip-analysed
 * action, through two paths. First a trip result is built from JSON and pushed through
 * TripUploader.broadcastTripResult, which must produce the "trip finished with results"
 * notification whose text carries the distraction score. Then a broadcast built by hand, carrying
 * only a cancel reason, must produce the high-speed notification. Before any broadcast, a driver
 * is registered on the local server and DriveKit is initialized with the same API key.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.networking.TripUploader;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The trip result notification: TripReceiver on the SDK's TRIP_ANALYSED broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TripReceiverTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void anAnalysedTripIsNotifiedWithTheBuildsScoreAndACancelledOneWithItsReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationUtils.createChannels(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new TripReceiver(), new IntentFilter("com.melnebex.sdk.TRIP_ANALYSED"));
        // The key given here, the one set on DriveKit below and the account in the PostGeneric
        // JSON are the same string.
        local.server.registerDriver("drivmeup-app-key", "ann@example.com");
        DriveKit.INSTANCE.initialize(app);
        DriveKit.INSTANCE.setApiKey("drivmeup-app-key");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // The date format must match the startDate and endDate strings in the response JSON,
        // including milliseconds and the numeric zone, or Gson cannot parse them.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        PostGeneric post = gson.fromJson("{\"account\":{\"account\":\"drivmeup-app-key\"}}", PostGeneric.class);
        // The response holds several scores (safety 7.2, eco-driving 6.4, distraction 8.5), but
        // only the distraction score is expected in the notification text.
        PostGenericResponse response = gson.fromJson("{\"itinId\":\"trip-1\",\"comments\":[{\"errorCode\":0}],"
                + "\"itineraryData\":{\"startDate\":\"2026-12-17T08:00:00.000+0000\",\"endDate\":\"2026-12-17T08:30:00.000+0000\"},"
                + "\"itineraryStatistics\":{\"distance\":12000,\"tripDuration\":1800,\"transportationMode\":1},"
                + "\"safety\":{\"safetyScore\":7.2},\"ecoDriving\":{\"score\":6.4},\"driverDistraction\":{\"score\":8.5}}",
                PostGenericResponse.class);
        TripUploader.INSTANCE.broadcastTripResult(post, response);
        // LocalBroadcastManager delivers through a handler on the main looper, so it must be idled
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification result = notifications.getNotification(NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS.notificationId);
        // Expected text is the analysed-trip line, a newline, then the distraction title, " : 8.5"
        // and the out-of-ten suffix, so the score appears exactly as in the JSON.
        assertEquals(app.getString(R.string.new_trip_analysed) + "\n" + app.getString(R.string.distraction_title) + " : 8.5"
                + app.getString(R.string.score_ten), result.extras.getString(Notification.EXTRA_TEXT));

        // The cancel reason travels in the tripStatusExtra extra, and no trip response is attached
        // to this broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.melnebex.sdk.TRIP_ANALYSED").putExtra("tripStatusExtra", CancelTrip.HIGHSPEED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notification_high_speed_text), notifications.getNotification(
                NotificationType.NOTIFICATION_HIGH_SPEED_TRIP.notificationId).extras.getString(Notification.EXTRA_TEXT));
    }
}
