/*
 * Main settings menu that links to each settings screen. onCreate binds one click listener to
 * every listed button. onClick opens the matching screen: an activity, an SDK UI screen, the
 * vehicle list, the beacon diagnostic or the phone dialer. onResume refreshes the driver's name,
 * the vehicle button title and the warning marks on the diagnostic, vehicle and auto mode buttons,
 * so changes made in the opened screens show on return.
 */
package com.melnebex.view.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ContactTelUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.ButtonSettings;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView textViewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.activity_title_settings));
        // All listed buttons share onClick, which tells them apart by view id.
        setOnClickListener(this, new int[]{
                R.id.button_account, R.id.button_mode_auto, R.id.button_diagnostic, R.id.button_working_hours, R.id.button_my_vehicle, R.id.button_notifications,
                R.id.button_groups, R.id.button_contacts, R.id.button_contact_us_tel, R.id.button_about_and_help, R.id.button_my_beacon});
        textViewName = findViewById(R.id.text_view_name);
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-home", getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume rather than once in onCreate, because the opened screens can
        // change names, vehicles, permissions and auto mode.
        setName();
        refreshMyVehiclesButtonTitle();
        refreshDiagnosticStates();
        setDiagnosticWarningState();
        setVehiclesWarningState();
        setAutoModeWarningState();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_account:
                intent = new Intent(this, AccountSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_mode_auto:
                intent = new Intent(this, ModeAutoSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_diagnostic:
                // The diagnosis entry point may be unset, in which case this button does nothing.
                PermissionsUtilsUIEntryPoint drivekitDiagnosis = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                if (drivekitDiagnosis != null) {
                    drivekitDiagnosis.startAppDiagnosisActivity(this);
                }
                break;

            case R.id.button_working_hours:
                DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(this);
                break;

            case R.id.button_my_vehicle:
                displayVehiclesList();
                break;

            case R.id.button_notifications:
                intent = new Intent(this, NotificationSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_groups:
                intent = new Intent(this, GroupsSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_about_and_help:
                intent = new Intent(this, AboutHelpSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_contact_us_tel: {
                intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call, so no call permission is needed.
                intent.setData(Uri.parse("tel:" + ContactTelUtils.getPhoneNumber(this)));
                startActivity(intent);
                break;
            }
            case R.id.button_my_beacon: {
                displayBeaconDiagnostic();
                break;
            }
            default:
                break;
        }
    }

    private void refreshMyVehiclesButtonTitle() {
        ButtonSettings buttonMyVehicle = findViewById(R.id.button_my_vehicle);
        if (buttonMyVehicle != null) {
            // With two or more vehicles the button shows the vehicle list title; with zero or one
            // it shows the single vehicle title.
            if (VehicleManager.getVehiclesUnsorted().size() > 1) {
                buttonMyVehicle.getTextView().setText(R.string.title_activity_vehicle_list);
            } else {
                buttonMyVehicle.getTextView().setText(R.string.my_vehicle);
            }
        }
    }

    private void setDiagnosticWarningState() {
        ButtonSettings buttonDiag = findViewById(R.id.button_diagnostic);
        if (PermissionsUtilsUI.INSTANCE.hasError(this)) {
            buttonDiag.setWarning();
        } else {
            buttonDiag.hideWarning();
        }
    }

    private void setVehiclesWarningState() {
        ButtonSettings buttonVehicle = findViewById(R.id.button_my_vehicle);
        // Either banner condition, beacon or Bluetooth, is enough to mark the vehicle button.
        if (VehicleManager.shouldDisplayBeaconInfoBanner() || VehicleManager.shouldDisplayBluetoothInfoBanner()) {
            buttonVehicle.setWarning();
        } else {
            buttonVehicle.hideWarning();
        }
    }

    private void setAutoModeWarningState() {
        ButtonSettings buttonAutoMode = findViewById(R.id.button_mode_auto);
        // The auto mode button is marked when automatic start is off, and cleared once it is
        // turned on.
        if (!AutoModeUtils.isAutoModeEnabled(getApplicationContext())) {
            buttonAutoMode.setWarning();
        } else {
            buttonAutoMode.hideWarning();
        }
    }

    public void setName() {
        // First and last name are joined with a single space between them.
        String name = UserInfoManager.getFirstname()+" "+UserInfoManager.getLastname();
        if (textViewName != null) {
            textViewName.setText(name);
        }
    }
}
