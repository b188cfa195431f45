/*
 * Stores vehicles straight into DbVehicleAccess and checks what VehicleManager and SDKConfig
 * derive from them. A beacon vehicle with an empty UUID and a Bluetooth vehicle with an empty name
 * do not count as configured. The one complete Bluetooth vehicle makes Bluetooth required.
 * Configuring the SDK in auto mode passes its MAC address to TripAnalysisConfig, while turning
 * auto mode off clears the devices and auto start. The second test checks where the odometer
 * reminder starts, at 60 days. Before each test, the driver signs in, DriveKitVehicle is reset and
 * trip analysis is initialized.
 */
package com.melnebex.tripmanager.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Bluetooth;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Which stored vehicles count as configured for beacon or Bluetooth, what the SDK is told of them, and the odometer reminder. */
@RunWith(RobolectricTestRunner.class)
public class VehicleManagerTest {

    @Rule public LocalServerRule local = new LocalServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws InterruptedException {
        SignedInDriver.signIn(local);
        // DriveKitVehicle is a shared singleton, reset after sign-in so each test works with the
        // vehicles it saves itself.
        DriveKitVehicle.INSTANCE.reset();
        // Trip analysis is initialized here because the first test's configure() calls push
        // settings into TripAnalysisConfig.
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), null);
    }

    /**
     * Saves a vehicle whose name equals its id, so the ids used in the tests also serve as names.
     */
    private static void vehicle(String id, DetectionMode mode, Beacon beacon, Bluetooth bluetooth) {
        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleId(id);
        vehicle.setName(id);
        vehicle.setDetectionMode(mode);
        vehicle.setBeacon(beacon);
        vehicle.setBluetooth(bluetooth);
        DbVehicleAccess.INSTANCE.saveVehicle(vehicle);
    }

    @Test
    public void onlyCompleteBeaconsAndBluetoothDevicesCountAndTheSdkFollowsTheAutoMode() {
        // Of these three, only the Bluetooth vehicle with both address and name counts: 0 beacon
        // vehicles and 1 Bluetooth vehicle are expected.
        vehicle("beacon without uuid", DetectionMode.BEACON, new Beacon("", 1, 2, "code"), null);
        vehicle("bluetooth", DetectionMode.BLUETOOTH, null, new Bluetooth("00:11:22:33:44:55", "Car kit"));
        vehicle("bluetooth without name", DetectionMode.BLUETOOTH, null, new Bluetooth("66:77:88:99:AA:BB", ""));

        assertTrue(VehicleManager.getConfiguredVehiclesWithBeacon().isEmpty());
        assertEquals(1, VehicleManager.getConfiguredVehiclesWithBluetooth().size());
        // No Bluetooth banner is expected once a configured Bluetooth vehicle exists.
        assertFalse(VehicleManager.shouldDisplayBluetoothInfoBanner());
        assertTrue(SDKConfig.getInstance().checkBluetoothRequired());

        // configure reads the stored vehicles, and the auto-mode preference is expected to be true
        // afterwards even though the test never set it.
        SDKConfig.getInstance().configure(app);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_mode_auto), false));
        // The complete vehicle's address is the one passed on first, not the nameless vehicle's.
        assertEquals("00:11:22:33:44:55", TripAnalysisConfig.INSTANCE.getBluetoothDevices().get(0).getMacAddress());
        // commit() is synchronous, so the second configure sees auto mode off, which must empty
        // the Bluetooth devices and switch auto start off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), false).commit();
        SDKConfig.getInstance().configure(app);
        assertTrue(TripAnalysisConfig.INSTANCE.getBluetoothDevices().isEmpty());
        assertFalse(TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }

    @Test
    public void anOdometerIsOutOfDateAfterSixtyFullDaysOrWithoutDate() {
        // One vehicle uses GPS detection and the other is disabled; both are still checked for
        // odometers.
        vehicle("a", DetectionMode.GPS, null, null);
        vehicle("b", DetectionMode.DISABLED, null, null);
        VehicleOdometer recent = new VehicleOdometer();
        recent.setVehicleId("a");
        recent.setUpdateDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(59)));
        DbVehicleAccess.INSTANCE.saveOdometer(recent);
        // 59 days is under the limit and vehicle b has no odometer record yet, so neither vehicle
        // is reported.
        assertNull(VehicleManager.getFirstOutOfDatedOdometerVehicle(app));

        VehicleOdometer old = new VehicleOdometer();
        old.setVehicleId("b");
        // Exactly 60 days is enough for b to be reported.
        old.setUpdateDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60)));
        DbVehicleAccess.INSTANCE.saveOdometer(old);
        assertEquals("b", VehicleManager.getFirstOutOfDatedOdometerVehicle(app).getValue().getVehicleId());
        // The pair's Integer key is expected to be 1 here, with vehicle b as its value.
        assertEquals(1, (int) VehicleManager.getFirstOutOfDatedOdometerVehicle(app).getKey());
    }
}
