/*
 * Checks that SDKConfig.initialize, for the driver whose id is in the preferences, leaves the SDK
 * with a valid token, the app's key and its trip-analysis settings, that setStopTimeout updates
 * both the SDK config and a stored preference, and that resetSDK clears key and token.
 */
package com.melnebex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.utils.AppPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.AppStartEndpoints;

/** The SDK's configuration for the signed-in driver (SDKConfig), and its reset at log-out (DriveKitConfig). */
@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void theSignedInDriversSdkIsConfiguredAndLogOutResetsIt() throws Exception {
        Application app = fresh.app;
        // Seeds the driver on the server; the user id preference set next is the e-mail initialize
        // signs in with.
        AppStartEndpoints.addDriver(local.server, "drivmeup-app-key", "ann@example.com", "secret1");
        AppPreferencesUtils.getInstance(app).setUserIdPref("ann@example.com");
        SDKConfig.getInstance().initialize(app);
        // initialize connects asynchronously, so the token check is polled while the main looper
        // runs.
        local.await(DriveKit.INSTANCE::isTokenValid);
        assertEquals("drivmeup-app-key", DriveKit.INSTANCE.getConfig().getApiKey());
        // Kept and read again after setStopTimeout, which shows the change lands in this same
        // config object.
        TripAnalysisConfig tripAnalysis = DriveKitTripAnalysis.INSTANCE.getConfig();
        assertEquals(240, tripAnalysis.getStopTimeOut());
        assertTrue(tripAnalysis.getAutostart());
        assertTrue(tripAnalysis.getEnableSharePosition());
        assertFalse(SDKConfig.getInstance().checkBluetoothRequired());

        SDKConfig.getInstance().setStopTimeout(300, app);
        assertEquals(300, tripAnalysis.getStopTimeOut());
        // 0 is only the fallback if the preference was never written.
        assertEquals(300, PreferenceManager.getDefaultSharedPreferences(app).getInt("maxStopTimeoutPref", 0));

        DriveKitConfig.getInstance().resetSDK();
        assertNull(DriveKit.INSTANCE.getConfig().getApiKey());
        assertFalse(DriveKit.INSTANCE.isTokenValid());
    }
}
