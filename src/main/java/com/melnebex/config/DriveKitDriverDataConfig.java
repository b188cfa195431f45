/*
 * Initializes driver data and its UI from build settings. The theme chooses the trip indicator,
 * and one technical name also gets a custom map screen and trip info.
 */
package com.melnebex.config;

import android.content.Context;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.CustomHeader;
import com.melnebex.drivekit.driverdata.model.CustomMapScreen;
import com.melnebex.drivekit.driverdata.model.CustomTripInfo;
import com.melnebex.drivekit.ui.DriverDataUI;

import java.util.Arrays;

public class DriveKitDriverDataConfig {

    private static DriveKitDriverDataConfig driveKitDriverDataConfig;

    public static DriveKitDriverDataConfig getInstance() {
        if (driveKitDriverDataConfig == null) {
            driveKitDriverDataConfig = new DriveKitDriverDataConfig();
        }
        return driveKitDriverDataConfig;
    }

    public void configure(Context context) {
        DriveKitDriverData.INSTANCE.initialize();

        // Defaults to safety; only the EFFICIENCY and DISTRACTION themes change it, so any other
        // theme keeps SAFETY.
        TripData tripData = TripData.SAFETY;
        switch (BuildConfig.THEME) {
            case EFFICIENCY:
                tripData = TripData.ECO_DRIVING;
                break;
            case DISTRACTION:
                tripData = TripData.DISTRACTION;
                break;
        }

        // Map themes are passed in the BuildConfig order.
        DriverDataUI.INSTANCE.initialize(tripData, Arrays.asList(BuildConfig.MAP_THEME));

        DriverDataUI.INSTANCE.customizeHeader(new CustomHeader());

        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            // ALTIMA PROVIDE A CUSTOM MAP SCREEN AND A MORE DETAILS
            DriverDataUI.INSTANCE.setCustomMapScreen(new CustomMapScreen());
            // CustomTripInfo takes the context given to configure.
            DriverDataUI.INSTANCE.setCustomTripInfo(new CustomTripInfo(context));
        }

        // The vehicle filter and alternative trips are turned off, and trip deletion is turned on.
        DriverDataUI.INSTANCE.enableVehicleFilter(false);

        DriverDataUI.INSTANCE.enableAlternativeTrips(false);

        DriverDataUI.INSTANCE.enableDeleteTrip(true);
    }
}
