/*
 * Shows and edits the app's trip notification settings. The finished and cancelled switches
 * reflect whether their channels are enabled. Toggling one stores the choice in
 * AppPreferencesUtils and creates or deletes its channel. The trip-started row instead opens the
 * system notification settings and shows a warning when its channel is off. initNotificationConfig
 * runs in onCreate and again in onResume, so states changed in system settings appear when the
 * user comes back.
 */
package com.melnebex.view.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.melnebex.R;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.NotificationButton;
import com.melnebex.view.common.view.SwitchSettings;

public class NotificationSettingsActivity extends BaseActivity {

    private SwitchSettings tripFinishedButton, tripCancelledButton;
    private NotificationButton tripStartedButton;
    /**
     * Below API 26 (Oreo) there are no notification channels, and the two switches are disabled.
     */
    private boolean isPreOreo;
    private AppPreferencesUtils preferencesUtils;
    /**
     * True while the switches are set from the channel state, so the change listeners ignore those
     * programmatic changes.
     */
    private boolean isRefreshingSwitches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.activity_title_settings_notification));

        tripStartedButton = findViewById(R.id.notification_start_trip);
        tripFinishedButton = findViewById(R.id.notification_trip_finished);
        tripCancelledButton = findViewById(R.id.notification_trip_cancelled);

        isPreOreo = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

        preferencesUtils = AppPreferencesUtils.getInstance(this);

        trackScreenView("settings-notification", getClass().getSimpleName());

        initNotificationConfig();
    }

    private void initNotificationConfig(){

        if(isPreOreo){
            tripFinishedButton.setEnabled(false);
            tripCancelledButton.setEnabled(false);
        }

        // On a run from onResume, listeners from the previous run are already attached; without
        // this flag, setChecked here could rewrite a preference or delete a channel.
        isRefreshingSwitches = true;
        tripFinishedButton.setChecked(NotificationUtils.isNotificationChannelEnabled(this,NotificationChannelType.TRIP_FINISHED.channelId));

        tripCancelledButton.setChecked(NotificationUtils.isNotificationChannelEnabled(this,NotificationChannelType.TRIP_CANCELLED.channelId));
        isRefreshingSwitches = false;

        tripStartedButton.setOnClickListener(l ->{
            redirectNotificationSettings(NotificationChannelType.TRIP_STARTED.channelId, this);
        });
        tripFinishedButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Skips changes made by initNotificationConfig itself; only user toggles get past this
            // point.
            if (isRefreshingSwitches) return;
            preferencesUtils.setTripFinishedPref(isChecked);
            if(isChecked){
                // Turning the switch on recreates the channel, and turning it off deletes it, so
                // the system state follows the switch.
                NotificationUtils.createChannel(this, NotificationChannelType.TRIP_FINISHED);
            }else{
                NotificationUtils.deleteChannel(this, NotificationChannelType.TRIP_FINISHED.channelId);
            }
        });
        tripCancelledButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isRefreshingSwitches) return;
            preferencesUtils.setTripCancelledPref(isChecked);
            if(isChecked){
                NotificationUtils.createChannel(this, NotificationChannelType.TRIP_CANCELLED);
            }else{
                NotificationUtils.deleteChannel(this, NotificationChannelType.TRIP_CANCELLED.channelId);
            }
        });
        // Refreshes the trip-started row's warning and text, using pre-Oreo wording where no
        // per-channel settings exist.
        updateDescription();
    }

    private void updateDescription() {
        if (NotificationUtils.isNotificationChannelEnabled(this, NotificationChannelType.TRIP_STARTED.channelId)) {
            tripStartedButton.hideWarning();
            tripStartedButton.setNotificationDescription(getString(isPreOreo ? R.string.notif_settings_pre_oreo_description_enabled : R.string.notif_settings_trip_in_progress_description_enabled));

        } else {
            tripStartedButton.setWarning();
            tripStartedButton.setNotificationDescription(getString(isPreOreo ? R.string.notif_settings_pre_oreo_description_disabled : R.string.notif_settings_trip_in_progress_description_disabled));

        }
    }

    /**
     * From Oreo on, opens the settings page of the given channel; earlier versions have no
     * channels, so the app details page is opened instead.
     */
    private void redirectNotificationSettings(String channelId, Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work with any Context passed in, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }else{
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI selects this app's own details page.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the channel states here shows changes the user made in system settings while
        // away.
        initNotificationConfig();
    }
}
