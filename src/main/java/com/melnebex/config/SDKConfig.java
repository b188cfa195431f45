/*
 * Configures the trip-analysis SDK for the stored user from app preferences and manifest
 * meta-data. initialize reads the saved user id and acts only when it is non-empty: it sets the
 * API key and user id, restores the stop timeout, then calls configure. configure turns automatic
 * trip start on or off from a preference. When it is on, configure passes the SDK the Bluetooth
 * devices taken from configured vehicles. The stop timeout and the auto-mode flag are kept in the
 * default SharedPreferences.
 */
package com.melnebex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melnebex.R;
import com.melnebex.beaconutils.BeaconData;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SDKConfig {

    /**
     * Created lazily on the first getInstance call and then reused for the life of the class.
     */
    private static SDKConfig INSTANCE;

    public static SDKConfig getInstance() {
        if (INSTANCE == null) INSTANCE = new SDKConfig();
        return INSTANCE;
    }

    private SDKConfig() {
    }

    public void initialize(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);

        String userId = appPreferencesUtils.getUserIdPref();
        DriveKitLog.INSTANCE.i("Application", "Start SDK configuration");

        // With no stored user id nothing is configured, and only the start and end log lines are
        // written.
        if(!userId.isEmpty()) {
            try {
                // The API key is read from the application's manifest meta-data. If the package
                // lookup fails, the exception is swallowed and setup continues without setting a
                // key.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle aBundle = ai.metaData;

                String apiKey = aBundle.getString("com.melnebex.sdk.API_KEY");
                if(apiKey != null) {
                    DriveKit.INSTANCE.setApiKey(apiKey);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            DriveKit.INSTANCE.setUserId(userId);
            initMaxStopTimeout(context);
            configure(context);
        }
        DriveKitLog.INSTANCE.i("Application", "End SDK configuration");
    }

    /**
     * Crash detection is turned off and position sharing turned on at every call; only the
     * auto-start settings depend on the stored preference. It can be called again on its own to
     * re-apply that preference.
     */
    public void configure(Context context) {
        DriveKitTripAnalysis.INSTANCE.activateCrashDetection(false);
        DriveKitTripAnalysis.INSTANCE.enableSharePosition(true);
        if (checkAutoMode(context)) {
            DriveKitTripAnalysis.INSTANCE.setBeacons(getBeacons());
            DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(getBluetoothDevices());
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(true);
        } else {
            // Replacing the beacon and Bluetooth lists with empty ones clears any devices set by
            // an earlier call made with auto mode on.
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(false);
            DriveKitTripAnalysis.INSTANCE.setBeacons(new ArrayList<>());
            DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(new ArrayList<>());
        }
        DriveKitLog.INSTANCE.i("Application", "Global activate autostart value : " + TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }

    /**
     * Returns true when at least one configured vehicle has a beacon or a Bluetooth device. For
     * example, one beacon vehicle and zero Bluetooth vehicles gives true.
     */
    public boolean checkBluetoothRequired() {
        // Check if at least one beacon is activated
        List<Vehicle> vehicleList = VehicleManager.getConfiguredVehiclesWithBeacon();
        // Check if at least one bluetooth is activated
        List<Vehicle> bluetoothVehicleList = VehicleManager.getConfiguredVehiclesWithBluetooth();
        return vehicleList.size() > 0 || bluetoothVehicleList.size() > 0;
    }

    /**
     * On first use the key is absent, so true is stored with a synchronous commit and returned.
     * This makes auto mode the default until it is switched off.
     */
    private boolean checkAutoMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean autoModeValue;
        if (prefs.contains(context.getString(R.string.pref_mode_auto))) {
            autoModeValue = prefs.getBoolean(context.getString(R.string.pref_mode_auto), false);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(context.getString(R.string.pref_mode_auto), true);
            editor.commit();
            autoModeValue = true;
        }
        return autoModeValue;
    }

    private void initVehicle() {
        Vehicle defaultVehicle = new Vehicle();
        DriveKitTripAnalysis.INSTANCE.setVehicle(defaultVehicle);
        DriveKitTripAnalysis.INSTANCE.setVehicleId(defaultVehicle.getVehicleId());
    }

    private List<BeaconData> getBeacons() {
        // No beacons are configured
        List<BeaconData> beaconDatas = new ArrayList<>();

        DriveKitLog.INSTANCE.i("Application", beaconDatas.size() + " beacons added");
        return beaconDatas;
    }

    /**
     * Builds the device list from vehicles configured with Bluetooth, using each device's MAC
     * address and name.
     */
    private List<BluetoothData> getBluetoothDevices() {
        // Create your list of bluetooth
        List<BluetoothData> bluetoothDataList = new ArrayList<>();

        List<Vehicle> bluetoothVehicleList = VehicleManager.getConfiguredVehiclesWithBluetooth();
        for (Vehicle vehicle : bluetoothVehicleList) {
            // Vehicles whose Bluetooth object is null are skipped, so the list can be shorter than
            // the vehicle list.
            if (vehicle.getBluetooth() != null)
                bluetoothDataList.add(new BluetoothData(vehicle.getBluetooth().getMacAddress(), vehicle.getBluetooth().getName()));
        }

        DriveKitLog.INSTANCE.i("Application", bluetoothDataList.size() + " bluetooth added");
        return bluetoothDataList;
    }

    /**
     * Restores the saved timeout, or 240 when none is stored. Routing it through setStopTimeout
     * keeps the SDK value and the preference equal.
     */
    private void initMaxStopTimeout(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int timeout = prefs.getInt("maxStopTimeoutPref", 240);
        setStopTimeout(timeout, context);
    }

    /**
     * Applies the timeout to the SDK, then persists it with a synchronous commit so the next
     * initialize restores the same value.
     */
    public void setStopTimeout(int timeout, Context context) {
        DriveKitTripAnalysis.INSTANCE.setStopTimeOut(timeout);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("maxStopTimeoutPref", timeout);
        edit.commit();
    }
}
