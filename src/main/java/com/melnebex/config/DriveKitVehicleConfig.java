/*
 * Configures the vehicle UI from build settings and fixed choices: vehicle types, category config,
 * brands with icons, detection modes, a single vehicle, beacon removal on and odometer off. It
 * then enables every vehicle action and sets the beacon-detail support email. That email's body is
 * built when the mail is composed.
 */
package com.melnebex.config;

import android.app.Application;
import android.text.TextUtils;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveKitVehicleConfig {

    private static DriveKitVehicleConfig driveKitVehicleConfig;

    public static DriveKitVehicleConfig getInstance() {
        if (driveKitVehicleConfig == null) {
            driveKitVehicleConfig = new DriveKitVehicleConfig();
        }
        return driveKitVehicleConfig;
    }


    /**
     * Initialization comes first, and the configure calls after it adjust that UI.
     */
    public void configure(Application application) {
        DriveKitVehicleUI.INSTANCE.initialize();

        DriveKitVehicleUI.INSTANCE.configureVehiclesTypes(Arrays.asList(BuildConfig.VEHICLE_TYPES));

        DriveKitVehicleUI.INSTANCE.configureCategoryConfigType(BuildConfig.CATEGORY_CONFIG_TYPE);

        DriveKitVehicleUI.INSTANCE.configureBrands(Arrays.asList(BuildConfig.BRANDS));

        DriveKitVehicleUI.INSTANCE.showBrandsWithIcons(true);

        DriveKitVehicleUI.INSTANCE.configureDetectionModes(Arrays.asList(BuildConfig.VEHICLE_DETECTION_MODES));

        DriveKitVehicleUI.INSTANCE.enableAddVehicle(true);

        // Limits the driver to one vehicle.
        DriveKitVehicleUI.INSTANCE.configureMaxVehicles(1);


        DriveKitVehicleUI.INSTANCE.enableRemoveBeacon(true);

        DriveKitVehicleUI.INSTANCE.enableOdometer(false);

        configureVehicleActions();

        configureBeaconDetailEmail(application);

        configureExtraVehicleField();
    }

    private void configureVehicleActions() {
        List<VehicleAction> vehicleActions = new ArrayList<>();
        // Every VehicleAction value is enabled in the enum's declared order, so new enum values
        // become available with no change here.
        vehicleActions.addAll(Arrays.asList(VehicleAction.values()));
        DriveKitVehicleUI.INSTANCE.configureVehicleActions(vehicleActions);
    }

    private void configureBeaconDetailEmail(Application application) {
        // Recipients, Bcc and the CONDUIRE override follow the same pattern as the
        // permissions-utils contact mail.
        DriveKitVehicleUI.INSTANCE.configureBeaconDetailEmail(new ContentMail() {
            @Override
            public boolean overrideMailBodyContent() {
                return TechnicalName.getCurrent() == TechnicalName.CONDUIRE;
            }

            @Override
            public List<String> getRecipients() {
                return Collections.singletonList(ContactMailUtils.getHelpMail(application));
            }

            @Override
            public List<String> getBccRecipients() {
                return Collections.singletonList(application.getString(R.string.bcc_email));
            }

            @Override
            public String getSubject() {
                // The subject is the beacon tutorial title, a space, then the app name.
                return application.getString(R.string.tuto_beacon_title) + " " + application.getString(R.string.app_name);
            }

            @Override
            public String getMailBody() {
                // CONDUIRE builds get the shared body from MailFormatterUtils; others get a name
                // line and, when one is stored, a contract number line.
                if (overrideMailBodyContent()){
                    return MailFormatterUtils.buildSofaMaifBody(application);
                }else {
                    StringBuilder result = new StringBuilder();

                    result.append(application.getString(R.string.name));
                    result.append(" : ");
                    // Names are read from UserInfoManager when the mail is built, giving "<name
                    // label> : first last" followed by a newline.
                    result.append(UserInfoManager.getFirstname());
                    result.append(" ");
                    result.append(UserInfoManager.getLastname());
                    result.append("\n");

                    String contractNumber = AppPreferencesUtils.getInstance(application).getContractNumberPref();

                    // TextUtils.isEmpty skips the contract line for a null or empty value.
                    if (!TextUtils.isEmpty(contractNumber)) {
                        result.append(application.getString(R.string.contract_number));
                        result.append(" : ");
                        result.append(contractNumber);
                        result.append("\n");
                    }

                    return result.toString();

                }
            }
        });
    }


    private void configureExtraVehicleField() {
    }


}
