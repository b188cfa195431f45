/*
 * Base activity holding the shared outcome handlers for login screens. Failure handlers hide the
 * progress dialog and show a snackbar in mCoordinatorLayout. The success path is a chain of
 * callbacks: store credentials, check client data, get an API key, sync trips, sync working hours,
 * load vehicles, then request permissions. After that it opens either the home screen or the
 * tutorial. Each step starts the next one only from its callback, so the order is fixed.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.CustomerValidation;
import com.melnebex.authentication.clientdata.ClientDataListener;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.config.DKModule;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.permissionsutils.permissions.model.PermissionView;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.service.sync.TripSynchronisation;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Never assigned in this class. Snackbars from the failure handlers appear in whatever layout
     * the subclass puts here.
     */
    protected CoordinatorLayout mCoordinatorLayout;
    private AppPreferencesUtils preferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
    }

    protected void loginFailed(){
        hideProgressDialog();
        showSnackBar(getString(R.string.authentification_failed), mCoordinatorLayout);
    }

    protected void signinFailed(int code) {
        hideProgressDialog();
        // Any code not listed, such as 0, 2 or 4, falls back to the generic connection-failed
        // message.
        switch (code) {
            case 1:
                // 1 -> user already exist (email already exist)
                showSnackBar(getString(R.string.mail_already_exist), mCoordinatorLayout);
                break;
            case 3:
                // 3 -> no insurance found with this informations
                showSnackBar(getString(R.string.april_moto_information_invalid), mCoordinatorLayout);
                break;
            case 5:
                // 5 -> no society number found for this enterprise with entered information
                showSnackBar(getString(R.string.wrong_societaire_number), mCoordinatorLayout);
                break;
            default:
                showSnackBar(getString(R.string.connection_failed), mCoordinatorLayout);
                break;
        }
    }

    protected void networkUnavailable(){
        hideProgressDialog();
        showSnackBar(getString(R.string.network_unavailable), mCoordinatorLayout);
    }

    protected void invalidCredentials(){
        hideProgressDialog();
        showSnackBar(getString(R.string.invalid_connection), mCoordinatorLayout);

    }

    /**
     * Uses the generic connection-failed text when there is no error response, or when no message
     * can be extracted from it.
     */
    protected void loginError(ErrorResponse errorResponse){
        hideProgressDialog();

        String message = null;
        if (errorResponse != null) {
            message = ErrorMessageUtils.getErrorResponseMessage(this, errorResponse);
        }

        if (message == null) {
            message = getString(R.string.connection_failed);
        }

        showSnackBar(message, mCoordinatorLayout);
    }

    /**
     * Saves the email as both the email and the user id. The ranking preference is the inverse of
     * nonRanking. The token is carried on to the API key step once client data has been checked.
     */
    protected void loginSucceeded(String pushDataValue, String email, String token, String refreshToken, String firstname, String lastname, String pseudo, boolean nonRanking, HashMap<String, String> clientData){

        UserInfoManager.synchronize(firstname, lastname, pseudo);
        preferencesUtils.setAcceptPushDataPref(pushDataValue);
        preferencesUtils.setEmailPref(email);
        preferencesUtils.setUserIdPref(email);
        preferencesUtils.setTokenPref(token);
        preferencesUtils.setRefreshTokenPref(refreshToken);
        preferencesUtils.setRankingPref(!nonRanking);

        ClientDataManager.INSTANCE.checkClientData(this, clientData, new ClientDataListener() {
            @Override
            public void onClientDataChecked() {
                retrieveCustomerApiKey(token);
            }
        });
    }

    /**
     * Creates every notification channel flagged for creation that is not already enabled, then
     * starts trip sync.
     */
    protected void prepareSyncTrip() {
        SDKConfig.getInstance().initialize(getApplicationContext());

        NotificationChannelType[] values = NotificationChannelType.values();
        for (NotificationChannelType channelType : values) {
            if (!NotificationUtils.isNotificationChannelEnabled(this, channelType.channelId) && channelType.create) {
                NotificationUtils.createChannel(this, channelType);
            }
        }

        // finalizeLogin runs when trip sync completes, whatever its status. The COACHING and
        // CHALLENGE syncs below start without waiting for it.
        TripSynchronisation tripSynchronisation = new TripSynchronisation();
        // finalizeLogin runs when trip sync completes, whatever its status. The COACHING and
        // CHALLENGE syncs below start without waiting for it.
        tripSynchronisation.synchronizeAllTrips(status -> {
            finalizeLogin();
        });
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        SyncModuleManager.INSTANCE.syncModule(DKModule.CHALLENGE);
    }

    /**
     * Prefers the API key from the manifest metadata. A missing or empty value falls back to
     * fetching the key from the server with the login token.
     */
    private void retrieveCustomerApiKey(String token) {

        String apiKey = "";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            apiKey = bundle.getString("com.melnebex.sdk.API_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MelneBex App", "Unable to retrieve local api key");
        }

        if (TextUtils.isEmpty(apiKey)) {
            CustomerValidation customerValidation = new CustomerValidation();
            customerValidation.getApiKey(token, this, new CustomerValidation.GetApiKeyListener() {
                @Override
                public void apikey(String apiKey) {
                    preferencesUtils.setApiKeyPref(apiKey);
                    prepareSyncTrip();
                }

                @Override
                public void error(int callCode) {
                    // If the key cannot be obtained, the user sees a toast and is logged out, and
                    // trip sync never starts.
                    Toast.makeText(getApplicationContext(), R.string.generic_customer_validation_apikey_error, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    MelneBexApplication melneBexApplication = (MelneBexApplication) getApplicationContext();
                    melneBexApplication.logout();
                }
            });
        } else {
            prepareSyncTrip();
        }
    }

    /**
     * Schedules the version and odometer workers, then chains the WORKING_HOURS sync and a
     * name-ordered vehicle fetch. The sync and fetch statuses are not checked, so login continues
     * either way.
     */
    private void finalizeLogin() {
        WorkerUtils.createVersionsCheckerWorker();
        WorkerUtils.createOdometerHistoryCheckerWorker();
        SyncModuleManager.INSTANCE.syncModule(DKModule.WORKING_HOURS, status -> DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((syncStatus, list) -> {
            // SDKConfig is initialized again here, after the vehicle fetch, before the progress
            // dialog is hidden.
            SDKConfig.getInstance().initialize(getApplication());
            hideProgressDialog();
            finishLogin();
        }, SynchronizationType.DEFAULT));
    }

    private void finishLogin() {
        List<PermissionView> permissionView = new ArrayList<>();
        permissionView.add(PermissionView.LOCATION);
        permissionView.add(PermissionView.ACTIVITY);
        permissionView.add(PermissionView.BACKGROUND_TASK);
        // Requests location, activity recognition, background task and nearby devices permissions
        // in this order.
        permissionView.add(PermissionView.NEARBY_DEVICES);

        PermissionsUtilsUI.INSTANCE.showPermissionViews(this, permissionView, () -> {
            SDKConfig.getInstance().configure(getApplicationContext());

            Intent intent;
            // Users with at least one vehicle go to the home screen. Others go to the tutorial,
            // with the "firstCo" flag set to true.
            if (VehicleManager.hasVehicles()){
                intent = new Intent(AuthenticationActivity.this, HomeActivity.class);
            } else {
                intent = new Intent(AuthenticationActivity.this, TutorialActivity.class);
                intent.putExtra("firstCo", true);
            }
            startActivity(intent);
        });
        // Runs as soon as showPermissionViews returns, not inside its completion callback. It
        // finishes this activity and those below it in the task that share its affinity.
        finishAffinity();
    }
}
