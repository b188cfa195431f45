/*
 * Sets up the DriveKit SDK for the app. It covers core and trip analysis with a foreground trip
 * notification, the shared UI with colors, fonts and optional analytics forwarding, and a reset of
 * every module used. getInstance returns one lazily created instance. configureTripAnalysis
 * initializes DriveKit core before configuring the trip-analysis module and its UI.
 */
package com.melnebex.config;

import android.app.Application;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;

import java.util.Map;

public class DriveKitConfig {

    private static DriveKitConfig driveKitConfig;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DriveKitConfig getInstance() {
        if (driveKitConfig == null) {
            driveKitConfig = new DriveKitConfig();
        }
        return driveKitConfig;
    }

    /**
     * Builds the notification shown while a trip is recorded: start and running texts, a no-GPS
     * icon, a GPS accuracy message with a settings button, and the channel taken from the
     * TRIP_STARTED channel type.
     */
    private TripNotification createForegroundTripNotification(Application application) {
        TripNotification tripNotification = new TripNotification(application.getString(R.string.start_trip),
                application.getString(R.string.trip_running), R.drawable.ic_notification);

        tripNotification.setNoGpsIconId(R.drawable.ic_no_gps_warnning);
        tripNotification.setGpsAccuracyContent(application.getString(R.string.gps_accuracy_content));
        tripNotification.setGpsAccuracyButtonContent(application.getString((R.string.settings)));

        // The channel name is a string resource resolved here, while the channel id is used as
        // stored.
        tripNotification.setChannelName(application.getString(NotificationChannelType.TRIP_STARTED.channelName));
        tripNotification.setChannelId(NotificationChannelType.TRIP_STARTED.channelId);

        // CANCEL BUTTON CONFIGURATION -> remove if you don't want to show the cancel button
        tripNotification.setEnableCancel(true);
        tripNotification.setCancel(application.getString(R.string.not_driving));
        tripNotification.setCancelIconId(R.drawable.ic_stop_white_18dp);

        return tripNotification;
    }

    public void configureTripAnalysis(Application application, TripListener tripListener){
        // Core is initialized ahead of the trip-analysis module and its UI below.
        DriveKit.INSTANCE.initialize(application);

        DriveKit.INSTANCE.enableSandboxMode(false);

        DriveKitTripAnalysis.INSTANCE.initialize(
                createForegroundTripNotification(application),
                tripListener
        );

        DriveKitTripAnalysis.INSTANCE.setVehiclesConfigTakeover(true);

        DriveKitTripAnalysisUI.INSTANCE.initialize();
    }


    public void configureUI(Application application) {
        // Colors come from a ColorConfig built on the application, fonts from FontConfig.
        DriveKitUI.INSTANCE.initialize(new ColorConfig(application), new FontConfig());

        // Analytics are forwarded only when the application is a MelneBexApplication; otherwise no
        // analytics listener is set here. Each callback casts the application and passes its
        // arguments through unchanged.
        if (application instanceof MelneBexApplication) {
            DriveKitUI.INSTANCE.configureAnalytics(new DriveKitAnalyticsListener() {
                @Override
                public void trackScreen(String screenName, String screenTitle) {
                    ((MelneBexApplication)application).trackScreen(screenName, screenTitle);
                }

                @Override
                public void trackEvent(DKAnalyticsEvent event, Map<DKAnalyticsEventKey, ?> properties) {
                    ((MelneBexApplication)application).trackEvent(event, properties);
                }
            });
        }
    }

    /**
     * Resets DriveKit core first, then the achievement, trip analysis, vehicle, driver data,
     * challenge and coaching modules.
     */
    public void resetSDK() {
        DriveKit.INSTANCE.reset();
        DriveKitDriverAchievement.INSTANCE.reset();
        DriveKitTripAnalysis.INSTANCE.reset();
        DriveKitVehicle.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.reset();
        DriveKitChallenge.INSTANCE.reset();
        DriveKitCoaching.INSTANCE.reset();
    }
}
