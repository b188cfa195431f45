/*
 * Watches Bluetooth adapter state broadcasts. When the SDK config requires Bluetooth and a token
 * is stored, it posts a notification as Bluetooth is turning off and cancels it as Bluetooth turns
 * back on. Both the notification tap and its settings button open the system Bluetooth settings
 * screen.
 */
package com.melnebex.receiver;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;

import java.util.Collections;

public class BluetoothActivatedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Both PendingIntents wrap this same settings intent with request code 0. One is the
        // notification tap target and the other backs the action button.
        Intent notificationIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntentUtils.getImmutableFlag());

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            PendingIntent action30pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntentUtils.getImmutableFlag());

            NotificationAction notificationAction =
                    new NotificationAction(R.drawable.ic_settings_filled_white, R.string.settings,
                    action30pendingIntent);

            // Nothing happens unless the SDK config requires Bluetooth and a non-empty token is
            // saved, so users without a token get no Bluetooth notifications.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && SDKConfig.getInstance().checkBluetoothRequired()
                    && !TextUtils.isEmpty(AppPreferencesUtils.getInstance(context).getTokenPref())) {
                // A broadcast without EXTRA_STATE reads as BluetoothAdapter.ERROR and lands in the
                // default case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {

                    // The settled ON and OFF states do nothing. Only the transitional TURNING_ON
                    // and TURNING_OFF states clear or show the notification.
                    case BluetoothAdapter.STATE_ON:
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        NotificationUtils.cancelNotification(context,
                                NotificationType.NOTIFICATION_BLUETOOTH_STATE);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        NotificationUtils.sendNotification(context,
                                NotificationType.NOTIFICATION_BLUETOOTH_STATE, pendingIntent,
                                Collections.singletonList(notificationAction), null, null);
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
