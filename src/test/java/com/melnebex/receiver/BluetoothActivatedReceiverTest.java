/*
 * Drives the app's Bluetooth state receiver end to end. A driver with one car detected by a
 * Bluetooth device is signed in against the local server and the vehicle list is synced. Then two
 * ACTION_STATE_CHANGED broadcasts check that Bluetooth turning off posts the warning notification
 * and turning on removes it again.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.AppPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.AppStartEndpoints;

/** The Bluetooth-off warning of a driver whose car is detected by its Bluetooth device (receiver registered at the app's start). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActivatedReceiverTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void bluetoothTurningOffPostsTheWarningAndTurningOnCancelsIt() throws Exception {
        Application app = fresh.app;
        // The car is registered on the local server, so the next lines sync vehicles and block
        // until the sync callback fires before any broadcast is sent.
        AppStartEndpoints.addCar(SignedInDriver.signIn(local), "Van", "00:11:22:33:44:55");
        AtomicBoolean synced = new AtomicBoolean();
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, vehicles) -> synced.set(true), SynchronizationType.DEFAULT);
        // local.await polls the flag the callback sets whatever status it reports, so it proves
        // only that the sync finished, not that it succeeded.
        local.await(synced::get);
        // A token preference is stored before the broadcasts, as part of the signed-in state the
        // receiver runs in.
        AppPreferencesUtils.getInstance(app).setTokenPref("token-1");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        int id = NotificationType.NOTIFICATION_BLUETOOTH_STATE.notificationId;

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        // sendBroadcast only queues delivery on the main looper; idling the looper runs the
        // receiver so the notification exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification warning = notifications.getNotification(id);
        assertEquals(app.getString(R.string.notification_bluetooth_state_title), warning.extras.getString(Notification.EXTRA_TITLE));
        // The warning must carry an action, and its first action is expected to be labelled with
        // the settings string.
        assertEquals(app.getString(R.string.settings), warning.actions[0].title.toString());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup uses the same notification id, so null here means the earlier warning was
        // cancelled, not replaced.
        assertNull(notifications.getNotification(id));
    }
}
