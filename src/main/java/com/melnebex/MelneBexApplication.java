/*
 * Sets up the app process and keeps some trip-recording state for the rest of the app. On start it
 * creates notification channels, migrates stored preferences by build number, fetches a refresh
 * token through a login when only a legacy password is stored, configures the trip analysis SDK
 * and its UI modules, sends the Firebase messaging token to the server and registers broadcast
 * receivers. As the SDK's trip listener it passes trip points and state changes on to optional
 * screen listeners, keeps the latest SDK state, and runs one beacon battery scan per recording
 * that has beacons configured. Two handlers let other components post push notifications and toast
 * messages.
 */
package com.melnebex;

import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.config.DKModule;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.config.DriveKitDriverAchievementConfig;
import com.melnebex.config.DriveKitDriverDataConfig;
import com.melnebex.config.DriveKitPermissionsUtilsConfig;
import com.melnebex.config.DriveKitVehicleConfig;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.SdkStateListener;
import com.melnebex.drivekit.challenge.ui.ChallengeUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.receiver.BluetoothActivatedReceiver;
import com.melnebex.receiver.GpsActivatedReceiver;
import com.melnebex.receiver.TripReceiver;
import com.melnebex.service.messaging.MessagingUtils;
import com.melnebex.tripmanager.utils.FileUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.BeaconBatteryScannerManager;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.live.activity.TripPointListener;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MelneBexApplication extends Application implements TripListener {

    /**
     * Latest state reported through sdkStateChanged, read back by getSdkState; it stays INACTIVE
     * until the SDK reports a change.
     */
    private State sdkState = State.INACTIVE;

    // BLUETOOTH BATTERY SCAN
    private boolean shouldScanBatteryBeacon = false;
    /**
     * Compared against the distance of each incoming trip point to decide when the armed beacon
     * battery scan starts.
     */
    private static final short THRESHOLD_BEACON_BATTERY_SCAN_METERS = 500;

    /**
     * Set from outside by whichever screen wants live data; null means nobody is listening, so
     * each use checks for null first.
     */
    public TripPointListener tripPointListener;
    public SdkStateListener sdkStateListener;

    // PUSH NOTIFICATION HANDLER
    private final Handler handlerPushNotification = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Missing bundle keys come back as null; a null or empty url makes
            // buildPushNotificationIntent fall back to the home screen.
            String title = msg.getData().getString("title");
            String message = msg.getData().getString("message");
            String url = msg.getData().getString("url");

            Intent notificationIntent = buildPushNotificationIntent(url);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
            taskStackBuilder.addNextIntentWithParentStack(notificationIntent);
            // A random request code gives each notification its own PendingIntent, so a new push
            // does not reuse or overwrite the target of an earlier one.
            PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());

            NotificationUtils.sendNotification(MelneBexApplication.this, NotificationType.NOTIFICATION_OTHER, resultPendingIntent, null, title, message);
        }
    };

    // MESSAGE HANDLER
    private final Handler handlerMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 == 1 shows a toast, and only when the message is non-empty; every other
            // message is dropped silently.
            if(msg.arg1 == 1){
                String message = msg.getData().getString("message");

                if(!TextUtils.isEmpty(message)){
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: channels exist before anything can notify, and the migration runs before
        // checkRefreshToken because tryLogin reads the user id that the migration may copy from
        // the stored email.
        NotificationUtils.createChannels(this);
        migrateSharedPreferences();
        checkRefreshToken();
        configureDriveKit();

        //init firebase SDK
        FirebaseApp.initializeApp(this);
        // The token is fetched asynchronously on every launch; a failed task or an empty token
        // sends nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    if(token != null && !token.isEmpty()){
                        // Send it
                        MessagingUtils.sendRegistrationToServer(token, getApplicationContext());
                    }
                });

        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        SyncModuleManager.INSTANCE.syncModule(DKModule.CHALLENGE);
        registerReceiver();
    }

    private void migrateSharedPreferences(){
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(this);
        int buildNumberPref = preferencesUtils.getBuildNumberPref();

        // Stored build numbers gate one-time steps, e.g. a stored 400 runs both steps, 450 runs
        // only the second, and the stored value is then set to the current versionCode so neither
        // runs again; if the package lookup throws, the number is not updated and the steps repeat
        // on the next launch.
        if (buildNumberPref < 414) {
            String email = preferencesUtils.getEmailPref();
            if(!TextUtils.isEmpty(email)){
                preferencesUtils.setUserIdPref(email);
            }
        }

        if(buildNumberPref < 479){
            removeLegacyWorkingHours();
        }

        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            preferencesUtils.setBuildNumberPref(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a legacy password is still stored and no refresh token exists; on success
     * both tokens are saved and the password deleted, while errors and failures leave the password
     * in place so the attempt repeats on the next launch.
     */
    private void checkRefreshToken(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String password = prefs.getString("password", "");
        if(!TextUtils.isEmpty(password)){
            String refreshToken = AppPreferencesUtils.getInstance(this).getRefreshTokenPref();
            if(TextUtils.isEmpty(refreshToken)){
                tryLogin(new Login.LoginListener() {
                    @Override
                    public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData) {
                        DriveKitLog.INSTANCE.i("Application", "RefreshToken retrieved on upgrade");
                        AppPreferencesUtils.getInstance(getApplicationContext()).setTokenPref(token);
                        AppPreferencesUtils.getInstance(getApplicationContext()).setRefreshTokenPref(refreshToken);
                        removeLegacyPassword();
                    }

                    @Override
                    public void loginError(int code, ErrorResponse errorResponse) {

                    }

                    @Override
                    public void loginFailed() {

                    }
                });
            }
        }
    }

    private void tryLogin(Login.LoginListener loginListener){
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String password = prefs.getString("password", "");
        String userId = preferencesUtils.getUserIdPref();

        // Credentials come from the user id preference and the legacy password, which may be empty
        // strings if either is absent.
        Driver driver = new Driver(userId, password);
        new Login().melnebexLogin(driver, loginListener, MelneBexApplication.this);
    }

    private void removeLegacyPassword(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String password = prefs.getString("password", "");
        if(!TextUtils.isEmpty(password)){
            // apply writes in the background; the password is removed only after a successful
            // login has stored the tokens.
            prefs.edit().remove("password").apply();
            DriveKitLog.INSTANCE.i("Application", "Password removed");
        }
    }

    private void configureDriveKit() {
        // DK PREFERENCES
        DriveKitConfig.getInstance().configureTripAnalysis(this, this);

        // SDK CONFIGURATION
        if (AppPreferencesUtils.getInstance(this).getFirstDriveKitVersion()) {
            // Guarded by a first-run flag that is cleared right after, so this initialization
            // happens once per install until the preference is reset.
            SDKConfig.getInstance().initialize(this);
            AppPreferencesUtils.getInstance(this).setFirstDriveKitVersion(false);
        }

        DriveKitConfig.getInstance().configureUI(this);
        DriveKitDriverAchievementConfig.getInstance().configure();
        DriveKitVehicleConfig.getInstance().configure(this);
        DriveKitPermissionsUtilsConfig.getInstance().configure(this);
        DriveKitDriverDataConfig.getInstance().configure(this);

        ChallengeUI.INSTANCE.initialize();
    }

    private void registerReceiver() {
        TripReceiver tripReceiver = new TripReceiver();
        // A local broadcast receiver only gets this action when it is sent within the app process.
        IntentFilter intentFilter = new IntentFilter("com.melnebex.sdk.TRIP_ANALYSED");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(tripReceiver, intentFilter);

        // BLUETOOTH & GPS CHECK REGISTRATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These receivers are registered at runtime only on Android 8.0 (API 26) and above; on
            // older versions nothing here listens for Bluetooth or location provider changes.
            BluetoothActivatedReceiver receiver = new BluetoothActivatedReceiver();
            registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

            GpsActivatedReceiver gpsActivatedReceiver = new GpsActivatedReceiver();
            registerReceiver(gpsActivatedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    // CLEAN METHODS

    public void cleanAppData() {
        // commit writes synchronously, so preferences are already empty when the SDK is reset and,
        // in logout, before the splash screen starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        FileUtils.cleanRouteFiles(getApplicationContext());
        DriveKitConfig.getInstance().resetSDK();
        WebStorage.getInstance().deleteAllData();
        WorkerUtils.cancelWorkersByTag(WorkerUtils.WorkerTags.REPLACED_PACKAGE_TAG);
    }

    public void logout() {
        cleanAppData();
        NotificationUtils.deleteChannels(this);
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // drops the existing back stack so the user cannot navigate back into the signed-out
        // session.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    // PUSH NOTIFICATION

    private Intent buildPushNotificationIntent(String url) {
        Intent intent;

        // A non-empty url becomes a VIEW intent that the system routes to whatever handles that
        // URI; otherwise the notification opens HomeActivity.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent(MelneBexApplication.this, HomeActivity.class);
        }

        return intent;
    }

    public Handler getHandlerPushNotification() {
        return handlerPushNotification;
    }

    // TRACKING METHODS
    public void trackScreen(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);

        FirebaseAnalytics.getInstance(MelneBexApplication.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void trackEvent(DKAnalyticsEvent analyticsEvent, Map<DKAnalyticsEventKey, ?> properties) {
        // FIREBASE
        if(analyticsEvent == DKAnalyticsEvent.TRIP_OPEN && properties != null) {
            // Only TRIP_OPEN with a non-null property map is handled, and the itinerary id is
            // stored as a Crashlytics custom key only when it is a String; all other events do
            // nothing.
            Object itinerary = properties.get(DKAnalyticsEventKey.ITIN_ID);
            if (itinerary instanceof String) {
                FirebaseCrashlytics.getInstance().setCustomKey("last_itinId", itinerary.toString());
            }
        }
    }

    // MESSAGE

    public Handler getHandlerMessage() {
        return handlerMessage;
    }

    // TRIP LISTENER

    @Override
    public void tripPoint(@NonNull TripPoint tripPoint) {
        if(tripPointListener != null){
            tripPointListener.getPoint(tripPoint);
        }

        // One scan per arming: the flag is cleared before the scan starts, so later points do
        // nothing until a new STARTING state re-arms it; e.g. while armed, points at 120 and 480
        // pass, and the point at 510 starts the scan.
        if(shouldScanBatteryBeacon && tripPoint.getDistance() >= THRESHOLD_BEACON_BATTERY_SCAN_METERS) {
            shouldScanBatteryBeacon = false;
            new BeaconBatteryScannerManager(this).startBeaconScan();
        }
    }

    @Override
    public void tripSavedForRepost() {
        // Sent with no pending intent, title or message; NotificationUtils decides the content
        // from the notification type.
        NotificationUtils.sendNotification(this,
                NotificationType.NOTIFICATION_TRIP_RE_POST, null, null, null, null);
    }

    @Override
    public void beaconDetected() {
        // nothing to do here
    }

    @Override
    public void potentialTripStart(@NonNull StartMode startMode) {
        // nothing to do here
    }

    @Override
    public void tripStarted(@NonNull StartMode startMode) {
        // nothing to do here
    }

    @Override
    public void sdkStateChanged(@NonNull State state) {
        // The state is stored before the listener is called, so getSdkState already returns the
        // new value inside the listener callback.
        this.sdkState = state;

        if (sdkStateListener != null) {
            sdkStateListener.onSdkStateChanged(state);
        }

        switch (state) {
            case INACTIVE:
                shouldScanBatteryBeacon = false;
                // Becoming inactive disarms any pending scan and removes stored beacon metadata.
                BeaconBatteryScannerManager.removeBeaconMetaData();

                break;
            case STARTING:
                // The scan is armed only when at least one beacon is configured; other states
                // leave the flag as it was.
                if (!DriveKitTripAnalysis.INSTANCE.getConfig().getAllBeacons().isEmpty()) {
                    shouldScanBatteryBeacon = true;
                }
                break;
            default:
        }
    }

    /**
     * Returns INACTIVE until the SDK has reported its first state change.
     */
    public State getSdkState() {
        return sdkState;
    }

    private void removeLegacyWorkingHours() {
    }
}
