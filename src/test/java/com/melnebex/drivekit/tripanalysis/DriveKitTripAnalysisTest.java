/*
 * End-to-end Robolectric tests of trip analysis, run against a local server that holds a
 * registered driver. setUp sets up the pieces the trips depend on: WorkManager running work
 * inline, a sticky battery state, location and Bluetooth permissions, GPS, a logged-in core and a
 * trip notification. Each trip is started, then its RecorderService is run by hand, then GPS
 * positions are fed one second apart through a shared clock. Results are read from three places:
 * the Events listener, TRIP_ANALYSED local broadcasts collected in broadcasts, and data stored on
 * the server. tearDown stops location updates, sets the recorder inactive and resets the core so
 * the next test starts clean.
 */
package com.melnebex.drivekit.tripanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.receiver.TripAnalysedReceiver;
import com.melnebex.drivekit.tripanalysis.service.repost.RepostWorker;
import com.google.common.util.concurrent.ListenableFuture;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.tripanalysis.exception.DriveKitTripAnalysisNotInitialized;
import com.melnebex.beaconutils.BeaconData;
import com.melnebex.beaconutils.BeaconInfo;
import com.melnebex.drivekit.tripanalysis.service.autostart.ActivityRecognitionTransitionReceiver;
import com.melnebex.drivekit.tripanalysis.service.autostart.BeaconAutoStartListener;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.tripanalysis.service.recorder.InactiveState;
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus;
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursStatus;
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker;
import com.melnebex.drivekit.tripanalysis.entity.LogbookType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.UUID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriveKitTripAnalysisTest {

    /**
     * local.await waits until a condition becomes true, for results that arrive from asynchronous
     * posts or workers.
     */
    @Rule public LocalServerRule local = new LocalServerRule();

    private Application app;
    private LocalServer.Driver driver;
    private final Events events = new Events();
    /**
     * Every TRIP_ANALYSED broadcast received during a test, in arrival order; lastBroadcast reads
     * the newest one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * GPS time in milliseconds; each position adds 1000, so positions are always one second apart
     * and in order.
     */
    private long time = 1_700_000_000_000L;

    /** Keeps every TripListener call. */
    static class Events implements TripListener {
        final List<State> states = new ArrayList<>();
        final List<StartMode> started = new ArrayList<>();
        final List<TripPoint> points = new ArrayList<>();
        /**
         * Incremented once per tripSavedForRepost call; the repost test waits for it to reach 1.
         */
        int savedForRepost;

        @Override public void sdkStateChanged(State state) { states.add(state); }
        @Override public void tripStarted(StartMode startMode) { started.add(startMode); }
        @Override public void potentialTripStart(StartMode startMode) { }
        @Override public void tripPoint(TripPoint tripPoint) { points.add(tripPoint); }
        @Override public void beaconDetected() { }
        @Override public void tripSavedForRepost() { savedForRepost++; }
    }

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // A direct executor runs WorkManager tasks on the calling thread, and setDelegate makes
        // WorkManager.getInstance return this instance. Enqueued work can therefore be inspected
        // right away.
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        // A sticky battery state of level 45 out of scale 50, i.e. 90%, so readers of
        // ACTION_BATTERY_CHANGED get a value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DriveKit.INSTANCE.initialize(app);
        // Reset right after initialize clears core state left by an earlier test before a new
        // driver is registered.
        DriveKit.INSTANCE.reset();
        driver = local.server.registerDriver("api-key", "driver-1");
        DriveKit.INSTANCE.setApiKey("api-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        // The token is obtained asynchronously from the local server; waiting keeps trips from
        // posting before the driver is authenticated.
        local.await(DriveKit.INSTANCE::isTokenValid);
        TripRecorder.INSTANCE.setState(new InactiveState());
        TripNotification notification = new TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation);
        // This icon replaces the normal one while GPS is lost, as the manual trip test checks.
        notification.setNoGpsIconId(android.R.drawable.ic_dialog_alert);
        DriveKitTripAnalysis.INSTANCE.initialize(notification, events);
        // reset puts the settings back to their defaults;
        // initializeRestoresTheStoredSettingsAndTheSettersClampThem shows a stop time-out of 240
        // after it.
        DriveKitTripAnalysis.INSTANCE.reset();
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.melnebex.sdk.TRIP_ANALYSED"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // the SDK is left without a trip and reset, trip analysis initialized but not called by the core
        app.getSystemService(LocationManager.class).removeUpdates(TripRecorder.INSTANCE);
        TripRecorder.INSTANCE.setState(new InactiveState());
        TripAnalysisConfig.INSTANCE.setTripNotification(new TripNotification("Trip", "Recording", 1));
        DriveKit.INSTANCE.getModules().setTripAnalysis(null);
        DriveKit.INSTANCE.reset();
    }

    /** Runs the recorder service that the last start asked for. */
    private void runRecorderService() {
        // startTrip only asks for RecorderService. Robolectric records the request, so the test
        // checks the component and creates and starts the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1);
    }

    /** A GPS fix one second after the previous one, at that speed (km/h), heading north from the last. */
    private void fix(double latitude, double speedKmh) {
        // The clock and the main looper both move one second, keeping the GPS time and elapsed
        // realtime in step.
        time += 1000;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        // Location speed is in m/s: 36 km/h / 3.6 = 10 m/s.
        location.setSpeed((float) (speedKmh / 3.6));
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Location updates are posted to the main looper; idling delivers them to the recorder
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives about 1 km north at 36 km/h, then stops, and waits for the stop time-out. */
    private void driveAndStop() {
        // 101 positions, each 0.00009° of latitude apart, cover 100 × 0.00009 = 0.009°, about 1
        // km. At 10 m/s that is about 10 m per one-second step.
        for (int i = 0; i <= 100; i++) fix(48.85 + i * 0.00009, 36);
        // A zero-speed position at the last point puts the recorder into STOPPING.
        fix(48.85 + 100 * 0.00009, 0);
        assertEquals(State.STOPPING, TripRecorder.INSTANCE.getState().currentState());
        // Idling one second past the stop time-out lets its timer end the trip.
        ShadowLooper.idleMainLooper(TripAnalysisConfig.INSTANCE.getStopTimeOut() + 1, TimeUnit.SECONDS);
    }

    private Intent lastBroadcast() throws InterruptedException {
        local.await(() -> !broadcasts.isEmpty());
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void initializeRestoresTheStoredSettingsAndTheSettersClampThem() {
        // Values stored before initialize show what it restores.
        DriveKitSharedPreferencesUtils.INSTANCE.setInt("drivekit-time-out", 300);
        DriveKitSharedPreferencesUtils.INSTANCE.setFloat("drivekit-auto-cancel-trip-max-speed", 2000f);
        DriveKitSharedPreferencesUtils.INSTANCE.setBoolean("drivekit-share-position", true);
        DriveKitSharedPreferencesUtils.INSTANCE.setBoolean("drivekit-crash-detection", false);
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification("Trip", "Recording", 1), events);

        TripAnalysisConfig config = DriveKitTripAnalysis.INSTANCE.getConfig();
        assertEquals(300, config.getStopTimeOut());
        // The stored 2000 is read back as 1500, so the max speed is capped at 1500.
        assertEquals(1500.0, config.getAutoCancelTripMaxSpeed(), 0);
        assertTrue(config.getEnableSharePosition());
        assertFalse(config.getCrashDetection());

        DriveKitTripAnalysis.INSTANCE.setStopTimeOut(60);
        DriveKitTripAnalysis.INSTANCE.activateAutoStart(true);
        DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(Collections.singletonList(new BluetoothData("00:11:22:33:44:55", "Car")));
        // setStopTimeOut(60) gives 120, so the stop time-out has a floor of 120.
        assertEquals(120, config.getStopTimeOut());
        assertTrue(config.getAutoStartActivate());
        assertEquals(1, config.getAllBluetoothDevices().size());

        DriveKitTripAnalysis.INSTANCE.reset();
        // reset brings back the 240 default and clears share position, Bluetooth devices and auto
        // start.
        assertEquals(240, config.getStopTimeOut());
        assertFalse(config.getEnableSharePosition());
        assertTrue(config.getAllBluetoothDevices().isEmpty());
        assertFalse(config.getAutostart());
    }

    @Test
    public void aManualTripRecordsItsPointsAndIsCancelledByTheUser() throws InterruptedException {
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        assertEquals(Collections.singletonList(StartMode.MANUAL), events.started);
        // The service marks the trip as started and STARTING before any position arrives.
        assertEquals(State.STARTING, DriveKitTripAnalysis.INSTANCE.getRecorderState());

        fix(48.85, 30);
        fix(48.8503, 30);
        assertEquals(2, events.points.size());
        // The two positions are 0.0003° of latitude apart, about 33.4 m, checked within 1 m.
        assertEquals(33.4, events.points.get(1).getDistance(), 1);
        assertEquals(State.RUNNING, events.states.get(events.states.size() - 1));

        // no fix for 10 s: the notification warns of the lost GPS until a fix comes back
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Eleven seconds without a position. An empty GNSS status is then delivered, after which
        // the notification shows the no-GPS icon set in setUp.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        shadowOf(app.getSystemService(LocationManager.class)).simulateGnssStatus(new GnssStatus.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
        fix(48.8506, 30);
        // A single new position puts the normal icon back.
        assertEquals(android.R.drawable.ic_menu_mylocation, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());

        // The trip id is read before cancelling so the server's cancel record can be matched to
        // it.
        String tripId = TripRecorder.INSTANCE.getTripId();
        DriveKitTripAnalysis.INSTANCE.cancelTrip();
        assertEquals(CancelTrip.USER, lastBroadcast().getSerializableExtra("tripStatusExtra"));
        assertFalse(DriveKitTripAnalysis.INSTANCE.isTripRunning());
        local.await(() -> driver.data.get("trip.cancels") != null);
        // The server keeps cancels keyed by trip id, with the CancelTrip name as the value.
        assertEquals(Collections.singletonMap(tripId, "USER"), driver.data.get("trip.cancels"));
    }

    @Test
    public void startingBeforeTheModuleIsInitializedThrowsAndRecordsNothing() {
        // With no notification the module counts as not initialized: startTrip throws, no service
        // is asked for and the state stays INACTIVE.
        TripAnalysisConfig.INSTANCE.setTripNotification(null);
        assertThrows(DriveKitTripAnalysisNotInitialized.class, DriveKitTripAnalysis.INSTANCE::startTrip);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(State.INACTIVE, DriveKitTripAnalysis.INSTANCE.getRecorderState());
    }

    @Test
    public void aStoppedTripEndsByItselfAndItsAnalysedResultIsBroadcastAndStored() throws InterruptedException {
        List<String> received = new ArrayList<>();
        // A TripAnalysedReceiver on the same action gets the parsed post and response; received
        // should hold the itinerary id exactly once.
        TripAnalysedReceiver analysed = new TripAnalysedReceiver() {
            @Override
            public void onTripReceived(Context context, PostGeneric post, PostGenericResponse response) {
                received.add(response.getItinId());
            }

            @Override
            public void onTripCancelled(Context context, CancelTrip status) {
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(analysed, new IntentFilter("com.melnebex.sdk.TRIP_ANALYSED"));
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        driveAndStop();

        Intent result = lastBroadcast();
        PostGenericResponse response = (PostGenericResponse) result.getSerializableExtra("postRequestResponseExtra");
        // The first comment's error code is 0 here, while the resent trip in the repost test gets
        // 31.
        assertEquals(0, response.getComments().get(0).getErrorCode());
        assertEquals(1000, response.getItineraryStatistics().getDistance(), 20);
        assertEquals(State.INACTIVE, DriveKitTripAnalysis.INSTANCE.getRecorderState());
        // The temporary trip entry is removed once the trip has been analysed.
        assertFalse(DriveKitSharedPreferencesUtils.INSTANCE.contains("drivekit-temporary-trip"));
        // The geozone latitude is the trip's last position, 48.85 + 0.009 = 48.859, stored as a
        // string.
        assertEquals("48.859", DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-geozone-latitude"));
        assertEquals(Collections.singletonList(response.getItinId()), received);
        // The analysed trip is also saved in the local trip database with the same distance.
        assertEquals(1000, DbTripAccess.INSTANCE.findTrip(response.getItinId()).executeOne().getTripStatistics().getDistance(), 20);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(analysed);
    }

    @Test
    public void aTripAboveTheMaxSpeedOrWithoutGpsDataIsCancelledWithItsReason() throws InterruptedException {
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        // A first position at 250 km/h is enough to cancel the trip as HIGHSPEED.
        fix(48.85, 250);
        assertEquals(CancelTrip.HIGHSPEED, lastBroadcast().getSerializableExtra("tripStatusExtra"));
        broadcasts.clear();

        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        // Stopping a trip that received no position cancels it as NO_GPS_DATA instead of analysing
        // it.
        DriveKitTripAnalysis.INSTANCE.stopTrip();
        assertEquals(CancelTrip.NO_GPS_DATA, lastBroadcast().getSerializableExtra("tripStatusExtra"));
        assertEquals(State.INACTIVE, DriveKitTripAnalysis.INSTANCE.getRecorderState());
    }

    @Test
    public void aTripThatRequiresABeaconGoesOnOnceTheBeaconIsSeen() {
        DriveKitTripAnalysis.INSTANCE.setBeaconRequired(true);
        DriveKitTripAnalysis.INSTANCE.setBeacons(Collections.singletonList(new BeaconData("699ebc80-e1f3-11e3-9a0f-0cf3ee3bc012", 1, 2)));
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        for (int i = 0; i < 6; i++) fix(48.85 + i * 0.0001, 36);
        TripRecorder.INSTANCE.beaconFound(new BeaconInfo("699ebc80-e1f3-11e3-9a0f-0cf3ee3bc012", 1, 2, 1.5, -59, -60));
        // longer than the four one-minute scans after which a trip without its beacon is cancelled
        for (int i = 6; i < 300; i++) fix(48.85 + i * 0.0001, 36);
        assertEquals(State.RUNNING, DriveKitTripAnalysis.INSTANCE.getRecorderState());
    }

    @Test
    public void aTripOfOneFixIsAnalysedWithoutDistanceAndKeptNowhere() throws InterruptedException {
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        fix(48.85, 36);
        // A one-position trip is still posted and analysed, with zero distance.
        DriveKitTripAnalysis.INSTANCE.stopTrip();

        PostGenericResponse response = (PostGenericResponse) lastBroadcast().getSerializableExtra("postRequestResponseExtra");
        assertEquals(0, response.getItineraryStatistics().getDistance(), 0);
        // Nothing is saved locally for it.
        assertNull(DbTripAccess.INSTANCE.findTrip(response.getItinId()).executeOne());
        // nor does the server keep it for the trip list, the synthesis and the badges it computes from its trips
        assertTrue(DriverDataEndpoints.trips(driver).isEmpty());
    }

    @Test
    public void aTripThatFailsToUploadIsSavedAndPostedAgainLater() throws Exception {
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        // With the server down, the post at the end of the drive fails, so the trip is saved to a
        // file and tripSavedForRepost fires.
        local.server.stop();
        driveAndStop();
        local.await(() -> events.savedForRepost == 1);
        String[] saved = TripReposterFiles.list(app);
        assertEquals(1, saved.length);
        // The repost work is tagged with the saved file's name and waits in ENQUEUED.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosByTag(saved[0]).get().get(0).getState());
        // A second copy named trip_1 stays behind after the worker posts the original, so the
        // later check resends the same trip.
        java.nio.file.Files.copy(new File(app.getFilesDir(), saved[0]).toPath(), new File(app.getFilesDir(), "trip_1").toPath());

        // the scheduled worker posts its file once the network is back
        local.server.start();
        Executor direct = Runnable::run;
        // The worker is built by hand with the file name under the input key it reads, run attempt
        // 1, and direct executors, so startWork runs without a scheduler.
        ListenableFuture<ListenableWorker.Result> work = new RepostWorker(app, new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("repostFilenemaExtra", saved[0]).build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null)).startWork();
        local.await(work::isDone);
        assertEquals(ListenableWorker.Result.success(), work.get());
        // The server now holds exactly one trip.
        assertEquals(1, ((java.util.Map<?, ?>) driver.data.get("trips")).size());

        // a check posts every file left, one after the other; one that can't be read is dropped
        java.nio.file.Files.write(new File(app.getFilesDir(), "trip_2").toPath(), "not a trip".getBytes());
        DriveKitTripAnalysis.INSTANCE.checkTripToRepost();
        // The check ends only when no trip_ file is left, which covers both the copy and the
        // unreadable file.
        local.await(() -> TripReposterFiles.list(app).length == 0);
        PostGenericResponse duplicate = (PostGenericResponse) lastBroadcast().getSerializableExtra("postRequestResponseExtra");
        // The copy is the same trip posted again, and the server answers with error code 31.
        assertEquals(31, duplicate.getComments().get(0).getErrorCode());
    }

    /** The trip files saved for a repost. */
    static class TripReposterFiles {
        static String[] list(Context context) {
            // File.list returns null when the directory cannot be listed; an empty array is
            // returned then, so callers can always read length.
            String[] files = context.getFilesDir().list((dir, name) -> name.startsWith("trip_"));
            return files == null ? new String[0] : files;
        }
    }

    @Test
    public void aVehicleActivityAPairedCarOrABeaconStartsATripWhenAutoStartIsOn() {
        DriveKitTripAnalysis.INSTANCE.activateAutoStart(true);
        Intent intent = new Intent();
        // An IN_VEHICLE enter transition is serialized under the extra key that
        // ActivityTransitionResult reads, and the receiver is called directly, as the system
        // would.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0))),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        new ActivityRecognitionTransitionReceiver().onReceive(app, intent);
        runRecorderService();
        // An activity-recognition start is reported as StartMode.GPS.
        assertEquals(StartMode.GPS, events.started.get(0));
        DriveKitTripAnalysis.INSTANCE.cancelTrip();

        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(Collections.singletonList(new BluetoothData("00:11:22:33:44:55", "Car")));
        BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // An ACL connection from the configured address starts a BLUETOOTH trip, and the recorder
        // keeps that device.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();
        runRecorderService();
        assertEquals(StartMode.BLUETOOTH, events.started.get(1));
        assertEquals("00:11:22:33:44:55", TripRecorder.INSTANCE.getBluetoothDevice().getMacAddress());
        DriveKitTripAnalysis.INSTANCE.cancelTrip();

        // The beacon auto-start listener, called directly, starts a BEACON trip.
        BeaconAutoStartListener.INSTANCE.beaconFound(new BeaconInfo("699ebc80-e1f3-11e3-9a0f-0cf3ee3bc012", 1, 2, 1.5, -59, -60));
        runRecorderService();
        assertEquals(StartMode.BEACON, events.started.get(2));
    }

    @Test
    public void callsDuringATripAreSentWithItsRoute() throws InterruptedException {
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        AudioManager audio = app.getSystemService(AudioManager.class);
        fix(48.85, 36);
        // The call mode is set between the first and second positions and cleared after the third,
        // so the call spans two one-second steps.
        audio.setMode(AudioManager.MODE_IN_CALL);
        fix(48.8501, 36);
        fix(48.8502, 36);
        audio.setMode(AudioManager.MODE_NORMAL);
        driveAndStop();

        PostGeneric post = (PostGeneric) lastBroadcast().getSerializableExtra("postRequestDataExtra");
        assertEquals(1, post.getPhoneCalls().size());
        assertEquals("UNKNOWN", post.getPhoneCalls().get(0).getCallStatus());
        assertEquals("SPEAKER", post.getPhoneCalls().get(0).getAudioSystem());
        // Start and end differ by 2.0, matching those two steps. Status and audio system are sent
        // as UNKNOWN and SPEAKER.
        assertEquals(2.0, post.getPhoneCalls().get(0).getEnd() - post.getPhoneCalls().get(0).getStart(), 0);
    }

    @Test
    public void positionsAreSharedDuringATrip() throws InterruptedException {
        // With sharing on, the first position is posted with tripStatus START, its coordinates and
        // the local trip id.
        DriveKitTripAnalysis.INSTANCE.enableSharePosition(true);
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        fix(48.85, 36);
        local.await(() -> driver.data.get("trip.sharedPositions") != null);
        Object shared = ((List<?>) driver.data.get("trip.sharedPositions")).get(0);
        com.google.gson.JsonObject position = (com.google.gson.JsonObject) shared;
        assertEquals("START", position.get("tripStatus").getAsString());
        assertEquals(48.85, position.get("latitude").getAsDouble(), 0);
        assertEquals(2.35, position.get("longitude").getAsDouble(), 0);
        assertEquals(TripRecorder.INSTANCE.getTripId(), position.get("localTripId").getAsString());
    }

    @Test
    public void tripMetaDataIsKeptAndSentWithTheTrip() throws InterruptedException {
        java.util.HashMap<String, String> metaData = new java.util.HashMap<>();
        metaData.put("driver", "Ann");
        DriveKitTripAnalysis.INSTANCE.setTripMetaData(metaData);
        DriveKitTripAnalysis.INSTANCE.updateTripMetaData("vehicle", "van");
        // After set, update and delete, only the vehicle entry is left.
        DriveKitTripAnalysis.INSTANCE.deleteTripMetaData("driver");
        assertEquals(Collections.singletonMap("vehicle", "van"), DriveKitTripAnalysis.INSTANCE.getTripMetaData());

        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        driveAndStop();
        PostGeneric post = (PostGeneric) lastBroadcast().getSerializableExtra("postRequestDataExtra");
        assertEquals("van", post.getMetaData().get("vehicle"));

        // Updating the last key with null removes it, and the getter then returns null rather than
        // an empty map.
        DriveKitTripAnalysis.INSTANCE.updateTripMetaData("vehicle", null);
        assertNull(DriveKitTripAnalysis.INSTANCE.getTripMetaData());
    }

    @Test
    @Config(instrumentedPackages = "com.melnebex.drivekit.tripanalysis.service")
    public void anImpactDuringATripIsPostedAsACrash() throws InterruptedException {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The five sensor types are registered so that sensors.getDefaultSensor finds each one and
        // sense can address it.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        fix(48.85, 50);
        // Gravity along Z, then a rotation vector of (0, 0, 0, 1).
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        sense(sensors, Sensor.TYPE_ROTATION_VECTOR, 0, 0, 0, 1);
        // Six linear-acceleration readings of 25 along X, 10 ms apart.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sense(sensors, Sensor.TYPE_LINEAR_ACCELERATION, 25, 0, 0);
        }
        // After 21 more seconds a zero reading follows, and the crash is then posted to the
        // server.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        sense(sensors, Sensor.TYPE_LINEAR_ACCELERATION, 0, 0, 0);
        local.await(() -> driver.data.get("trip.crashes") != null);
        com.google.gson.JsonObject crash = (com.google.gson.JsonObject) ((List<?>) driver.data.get("trip.crashes")).get(0);
        assertEquals(TripRecorder.INSTANCE.getTripId(), crash.getAsJsonObject("parameters").get("localTripId").getAsString());
        // The posted crash carries the trip id, and its first AccelerationZ sample is 1000.
        assertEquals(1000, crash.getAsJsonObject("movements").getAsJsonArray("AccelerationZ").get(0).getAsInt());
    }

    private void sense(SensorManager sensors, int type, float... values) {
        // A single event for the default sensor of that type is sent to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    @Test
    public void workingHoursAreSentReadBackAndKeepAutomaticStartsOutsideThem() throws InterruptedException {
        List<DKWorkingHoursDayConfiguration> days = new ArrayList<>();
        // Every day is enabled from 8.0 to 18.0 and not reversed; inside is BUSINESS and outside
        // is DISABLED.
        for (DKDay day : DKDay.values()) days.add(new DKWorkingHoursDayConfiguration(day, true, false, 8.0, 18.0));
        DKWorkingHours hours = new DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.BUSINESS,
                DKWorkingHoursTimeSlotStatus.DISABLED, days);
        List<UpdateWorkingHoursStatus> updates = new ArrayList<>();
        DriveKitTripAnalysis.INSTANCE.updateWorkingHours(hours, updates::add);
        local.await(() -> !updates.isEmpty());
        assertEquals(UpdateWorkingHoursStatus.SUCCESS, updates.get(0));

        // Removing the local copy makes getWorkingHours return the hours from the server, which
        // must equal those sent.
        DriveKitSharedPreferencesUtils.INSTANCE.remove("drivekit-working-hours");
        List<DKWorkingHours> read = new ArrayList<>();
        DriveKitTripAnalysis.INSTANCE.getWorkingHours((status, workingHours) -> read.add(workingHours));
        local.await(() -> !read.isEmpty());
        assertEquals(hours, read.get(0));

        // An automatic GPS start through the recorder state asks for no service, while a manual
        // startTrip right after still does.
        TripRecorder.INSTANCE.getState().triggerStart(StartMode.GPS);
        assertNull(shadowOf(app).getNextStartedService());
        DriveKitTripAnalysis.INSTANCE.startTrip();
        runRecorderService();
        assertEquals(State.STARTING, DriveKitTripAnalysis.INSTANCE.getRecorderState());
    }

    @Test
    public void workingHoursGiveTheLogbookTypeOfATimeAndReverseSwapsInsideAndOutside() {
        java.util.Calendar monday = java.util.Calendar.getInstance();
        // Monday 10:30 is inside 8–18; the 19:00 copy on the same day is outside.
        monday.set(2024, java.util.Calendar.JANUARY, 1, 10, 30);
        java.util.Calendar mondayEvening = (java.util.Calendar) monday.clone();
        mondayEvening.set(java.util.Calendar.HOUR_OF_DAY, 19);
        // Each pass stores Monday hours with reverse off, then on. Reverse swaps which of BUSINESS
        // and PERSONAL applies inside and outside the slot.
        for (boolean reverse : new boolean[]{false, true}) {
            DKWorkingHours hours = new DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.BUSINESS, DKWorkingHoursTimeSlotStatus.PERSONAL,
                    Collections.singletonList(new DKWorkingHoursDayConfiguration(DKDay.MONDAY, false, reverse, 8.0, 18.0)));
            // The checker reads the hours as Gson JSON under the drivekit-working-hours
            // preference, so storing them there stands in for an update.
            DriveKitSharedPreferencesUtils.INSTANCE.setString("drivekit-working-hours", new com.google.gson.Gson().toJson(hours));
            assertEquals(reverse ? LogbookType.PERSONAL : LogbookType.BUSINESS, WorkingHoursChecker.INSTANCE.checkLogbookType(monday));
            assertEquals(reverse ? LogbookType.BUSINESS : LogbookType.PERSONAL, WorkingHoursChecker.INSTANCE.checkLogbookType(mondayEvening));
        }
        DriveKitSharedPreferencesUtils.INSTANCE.remove("drivekit-working-hours");
        // With no stored hours, getMatchingProfile gives UNKNOWN.
        assertEquals(LogbookType.UNKNOWN, WorkingHoursChecker.INSTANCE.getMatchingProfile(monday));
    }
}
