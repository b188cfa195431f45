package com.melnebex;

import android.Manifest;
import android.app.Application;
import android.os.PowerManager;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app as freshly installed for each test ({@code @Rule public FreshAppRule fresh = new FreshAppRule();}): no driver,
 * vehicle nor trip in the SDK, whose database outlives a test, before it and after it (TestMelneBexApplication gives
 * the fresh preferences and WorkManager).
 */
public class FreshAppRule extends ExternalResource {

    public Application app;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        resetSdk();
    }

    private static void resetSdk() {
        DriveKit.INSTANCE.reset();
        DriveKitVehicle.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.reset();
    }

    @Override
    protected void after() {
        resetSdk();
        // WorkManager's network tracker is a process-wide singleton bound to this test's application
        Trackers.setInstance(null);
        WorkManagerImpl.setDelegate(null);
    }

    /** The permissions the log-in's permission screens ask, granted, so that the log-in goes straight on. */
    public void grantLogInPermissions() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }
}
