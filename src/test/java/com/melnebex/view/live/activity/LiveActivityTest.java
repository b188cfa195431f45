/*
 * Drives a manual trip from start to end. The home's GO action opens LiveActivity, which asks for
 * RecorderService. Simulated GPS fixes then feed TripRecorder, and the live screen shows speed and
 * distance. Confirming the end closes the screen and sends the trip to the local server. Because
 * the recorder is a static singleton, tearDown unregisters it from location updates and sets it
 * inactive after each test.
 */
package com.melnebex.view.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingFragment;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.service.recorder.InactiveState;
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.view.home.activity.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Timestamp of the last simulated fix; each fix moves it one second on.
     */
    private long time = System.currentTimeMillis();

    /** A GPS fix one second after the previous one, at that speed (km/h), heading north. */
    private void fix(double latitude, double speedKmh) {
        time += 1000;
        // Advances the Robolectric clock by the same second, so the elapsed-realtime value set
        // below moves in step with the fix time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        // Location speed is in m/s, so 36 km/h becomes 10.
        location.setSpeed((float) (speedKmh / 3.6));
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // the recorder is static: the next test starts with no trip and no location updates
        app.getSystemService(LocationManager.class).removeUpdates(TripRecorder.INSTANCE);
        TripRecorder.INSTANCE.setState(new InactiveState());
    }

    @Test
    public void goStartsAManualTripThatShowsItsPointsAndStopsOnConfirmation() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Level 45 out of a scale of 50 gives a 90 % battery reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        LocalServer.Driver driver = SignedInDriver.signIn(local);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra("fragment_classname", RankingFragment.class.getName())).setup().get();

        home.handleGoButton();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        // Robolectric only records started services, so the service the live screen asked for is
        // built and started by hand from that intent.
        Intent recorder = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RecorderService.class, recorder).create().startCommand(0, 1);
        assertEquals(State.STARTING, DriveKitTripAnalysis.INSTANCE.getRecorderState());

        // Two fixes one second apart at 36 km/h make the speed show 36.0 km/h. The 0.0003 degree
        // step in latitude is about 33 m, which rounds to 0.0 km at one decimal.
        fix(48.85, 36);
        fix(48.8503, 36);
        assertEquals("36.0 km/h", ((TextView) activity.findViewById(R.id.gps_velocity)).getText().toString());
        assertEquals("0.0 km", ((TextView) activity.findViewById(R.id.text_view_distance)).getText().toString());
        View endTrip = activity.findViewById(R.id.text_view_end_trip);
        assertEquals(View.VISIBLE, endTrip.getVisibility());

        // Ending the trip asks for confirmation. The positive button confirms, and idling the
        // looper runs the posted work before the finishing check.
        endTrip.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // the trip is sent for analysis and kept by the server for the trip list
        local.await(() -> !DriverDataEndpoints.trips(driver).isEmpty());
    }
}
