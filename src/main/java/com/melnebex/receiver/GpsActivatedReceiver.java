/*
 * Reacts to a broadcast by checking whether the GPS provider is enabled, acting only when the
 * automatic mode preference is on. With GPS off, it posts a notification leading to the location
 * settings and stops any trip in progress. With GPS on, it cancels that notification.
 */
package com.melnebex.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;

import java.util.Collections;

public class GpsActivatedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Intent notificationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntentUtils.getImmutableFlag());

        // This copy is the notification tap target, while pendingIntent backs the settings action
        // button. Both open the same location settings screen.
        PendingIntent action30pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntentUtils.getImmutableFlag());
        NotificationAction notificationAction =
                new NotificationAction(R.drawable.ic_settings_filled_white, R.string.settings,
                        pendingIntent);

        // A missing LocationManager counts as GPS disabled.
        boolean gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Auto mode defaults to false when the preference was never written. In that case neither
        // branch runs and the notification is left untouched.
        if (!gpsEnabled && settings.getBoolean(context.getString(R.string.pref_mode_auto), false)) {
            NotificationUtils.sendNotification(context,
                    NotificationType.NOTIFICATION_GPS_STATE, action30pendingIntent,
                    Collections.singletonList(notificationAction), null, null);

            // A failing stopTrip is logged and swallowed so onReceive still returns normally after
            // the notification is posted.
            try {
                DriveKitTripAnalysis.INSTANCE.stopTrip();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (settings.getBoolean(context.getString(R.string.pref_mode_auto), false)) {
            NotificationUtils.cancelNotification(context,
                    NotificationType.NOTIFICATION_GPS_STATE);
        }
    }
}
