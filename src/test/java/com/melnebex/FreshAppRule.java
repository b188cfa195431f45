package com.melnebex;

import android.Manifest;
import android.app.Application;
import android.os.PowerManager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melnebex.utils.AppPreferencesUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/**
 * The app as freshly installed for each test ({@code @Rule public FreshAppRule fresh = new FreshAppRule();}): the
 * preferences of this test's application (AppPreferencesUtils keeps the first context it is given), and WorkManager,
 * which the host starts through its manifest provider, run in place.
 */
public class FreshAppRule extends ExternalResource {

    public Application app;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppPreferencesUtils.class, "INSTANCE", null);
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
    }

    @Override
    protected void after() {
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
