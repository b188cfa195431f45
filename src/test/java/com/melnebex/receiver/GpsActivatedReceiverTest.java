/*
 * Checks that GpsActivatedReceiver, registered by hand for PROVIDERS_CHANGED_ACTION, reacts to the
 * GPS provider being switched off and on while auto mode is enabled. A fake running trip is put
 * into the shared TripRecorder so the test can count stop calls. Switching GPS off must post the
 * GPS warning and stop the trip at least once, and switching it back on must cancel the warning
 * without any further stop. The recorder is a singleton, so tearDown puts it back to an inactive
 * state for later tests.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.service.recorder.InactiveState;
import com.melnebex.drivekit.tripanalysis.service.recorder.SdkState;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsActivatedReceiverTest {

    /** A running trip that counts its stops. */
    static class RunningTrip extends SdkState {
        /**
         * Counts stop() calls so the test can check the trip was stopped without any real
         * recording running.
         */
        int stops;

        /**
         * Reports RUNNING no matter how many times stop() has been called.
         */
        @Override public State currentState() { return State.RUNNING; }
        @Override public void stop() { stops++; }
    }

    @After
    public void tearDown() {
        // TripRecorder.INSTANCE outlives the test, so resetting it keeps the RunningTrip from
        // leaking into other tests.
        TripRecorder.INSTANCE.setState(new InactiveState());
    }

    @Test
    public void withAutoModeOnGpsOffPostsTheWarningAndStopsTheTripAndGpsOnCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Channels are created first because notifications are posted to channels on Android 8 and
        // later.
        NotificationUtils.createChannels(app);
        // commit() writes synchronously, so auto mode is already on when the first broadcast
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), true).commit();
        app.registerReceiver(new GpsActivatedReceiver(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        int id = NotificationType.NOTIFICATION_GPS_STATE.notificationId;
        RunningTrip trip = new RunningTrip();
        TripRecorder.INSTANCE.setState(trip);

        // The shadow only changes what LocationManager reports; the broadcast below is what wakes
        // the receiver, as the system would on a device.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Notification warning = notifications.getNotification(id);
        assertEquals(app.getString(R.string.notification_gps_state_title), warning.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.settings), warning.actions[0].title.toString());
        // The count is saved so the second half can prove that enabling GPS does not stop the trip
        // again.
        int stops = trip.stops;
        // Only "more than zero" is required, so more than one stop per broadcast still passes.
        assertTrue(stops > 0);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(id));
        assertEquals(stops, trip.stops);
    }
}
