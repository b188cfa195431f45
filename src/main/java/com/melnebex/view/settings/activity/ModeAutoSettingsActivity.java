/*
 * Lets the driver turn automatic trip start on or off, pick the stop timeout, see the default
 * vehicle and start or stop a trip by hand. The auto-start flag lives in the default shared
 * preferences, and each change re-runs the SDK configuration. mStopTimeout holds the stop timeout
 * in minutes: onCreate reads it from the trip analysis config, the seek bar moves it, and each
 * onPause writes it back in seconds. For the ALTIMA technical name, the switch and vehicle row are
 * hidden and an explanatory text and the go button are shown instead.
 */
package com.melnebex.view.settings.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.SeekBarSettings;
import com.melnebex.view.common.view.SwitchSettings;

public class ModeAutoSettingsActivity extends BaseActivity {

    /**
     * Seek bar progress 0 stands for this many minutes of stop timeout.
     */
    final int MIN_STOP_TIMEOUT_VALUE = 2;
    /**
     * With the minimum of 2, the seek bar runs from 0 to 4, covering 2 to 6 minutes.
     */
    final int MAX_STOP_TIMEOUT_VALUE = 6;


    private SwitchSettings mSwitchSettingsModeAuto;
    private SharedPreferences mSharedPrefs;
    private SeekBarSettings mSeekBarSettings;
    private TextView goButton;

    /**
     * Stop timeout in whole minutes, converted to seconds only when it is saved.
     */
    private int mStopTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_mode_auto);
        setTitle(getString(R.string.button_mode_auto));
        setToolbarBackButtonVisible(true);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        mSwitchSettingsModeAuto = findViewById(R.id.switch_settings_mode_auto);

        mSeekBarSettings = findViewById(R.id.seekbar_settings_timeout);
        goButton = findViewById(R.id.go);

        trackScreenView("settings-autostart", getClass().getSimpleName());

        initAutoStart();
        // Sets the go button's label and tap action according to whether a trip is running right
        // now.
        checkTripRunning();

        initStopTimeout();

    }

    private boolean isSwitchAutoStartEnabled() {
        return mSharedPrefs.getBoolean(getString(R.string.pref_mode_auto), false);
    }

    private void updateAutoModeDescription() {
        mSwitchSettingsModeAuto.setSettingsDescription(isSwitchAutoStartEnabled() ? getString(R.string.generic_auto_mode_description_enabled) : getString(R.string.generic_auto_mode_description_disabled));
    }

    private void initAutoStart() {
        // For ALTIMA the switch gets no listener and is hidden, so the auto-start preference
        // cannot be changed from this screen.
        if (TechnicalName.getCurrent() != TechnicalName.ALTIMA) {
            updateAutoModeDescription();

            mSwitchSettingsModeAuto.setChecked(isSwitchAutoStartEnabled());
            mSwitchSettingsModeAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                editor.putBoolean(getString(R.string.pref_mode_auto), isChecked);
                // commit writes before returning, so the new value is already stored when the SDK
                // is reconfigured on the next line.
                editor.commit();

                SDKConfig.getInstance().configure(getApplicationContext());
                updateAutoModeDescription();
            });
        } else {
            findViewById(R.id.altima_text_view).setVisibility(View.VISIBLE);
            findViewById(R.id.go).setVisibility(View.VISIBLE);
            findViewById(R.id.switch_settings_mode_auto).setVisibility(View.GONE);
            findViewById(R.id.vehicle_auto_mode).setVisibility(View.GONE);
        }
    }

    private void initManualTimeout() {
        mSeekBarSettings.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the seek position to minutes; progress 3 gives 5 minutes.
                mStopTimeout = progress + MIN_STOP_TIMEOUT_VALUE;
                mSeekBarSettings.updateDescription(mStopTimeout);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Public and taking a View so it can serve as a click handler; it opens the vehicle list.
     */
    public void onMyVehicleClicked(View view) {
        displayVehiclesList();
    }

    private void initVehicle() {
        TextView textView = findViewById(R.id.default_vehicle);
        Vehicle vehicle = VehicleManager.getGPSVehicle();
        if (vehicle != null) {
            textView.setText(VehicleManager.getVehicleDisplayName(this, vehicle));
        } else {
            textView.setText(getString(R.string.none));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause stores the chosen timeout whenever the user leaves the screen,
        // without any save button.
        updateStopTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the GPS vehicle again on each resume shows a choice just made in the vehicle
        // list.
        initVehicle();
        initManualTimeout();
    }

    /**
     * Sets the idle label and makes a tap start a live trip; this also runs after a trip is
     * stopped from the confirmation dialog.
     */
    private void initGoButton() {
        goButton.setText(getString(R.string.go));
        goButton.setOnClickListener(v -> startLiveTrip());
    }

    private void checkTripRunning() {
        if (DriveKitTripAnalysis.INSTANCE.isTripRunning()) {
            goButton.setText(getString(R.string.trip_in_progress));
            // While a trip runs, a tap asks for confirmation. Yes stops the trip and switches the
            // button back to its start action. No only closes the dialog.
            goButton.setOnClickListener(v -> showAlertDialog(getString(R.string.app_name),
                    getString(R.string.stop_trip), getString(R.string.yes),
                    (dialog, which) -> {
                        hideAlertDialog();
                        DriveKitTripAnalysis.INSTANCE.stopTrip();
                        initGoButton();
                    }, getString(R.string.no), (dialog, which) -> hideAlertDialog()));
        } else {
            initGoButton();
        }
    }

    private void initStopTimeout() {
        // The config keeps the timeout in seconds, and integer division drops any remainder; 270
        // seconds gives 4 minutes.
        mStopTimeout = DriveKitTripAnalysis.INSTANCE.getConfig().getStopTimeOut() / 60;
        mSeekBarSettings.setMaxValue(MAX_STOP_TIMEOUT_VALUE - MIN_STOP_TIMEOUT_VALUE);
        mSeekBarSettings.updateDescription(mStopTimeout);
        // Progress is offset by the minimum; 4 minutes gives progress 2.
        mSeekBarSettings.updateProgress(mStopTimeout - MIN_STOP_TIMEOUT_VALUE);
    }

    private void updateStopTimeout() {
        // Converts back to seconds; 5 minutes become 300.
        int timeOutInSeconds = mStopTimeout * 60;
        SDKConfig.getInstance().setStopTimeout(timeOutInSeconds, getApplicationContext());
    }
}
