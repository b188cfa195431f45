/*
 * Robolectric tests of the core SDK against the local test server, each starting from a reset SDK
 * with driver-1 registered. They cover restoring stored settings at start-up, sign-in with a wrong
 * and then a right key, token refresh after a 401, and requests queued while offline and sent in
 * order once the network returns. They also cover a login or reset arriving while a request is in
 * flight, access rights, reading and updating the driver's names, and log files that can be shared
 * only while logging is on. Requests go through NetworkingTaskManager, and a Recorder registered
 * under the request's identifier collects each answer or error type.
 */
package com.melnebex.drivekit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.access.AccessRightListener;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.core.driver.UserInfo;
import com.melnebex.drivekit.core.driver.UserInfoGetStatus;
import com.melnebex.drivekit.core.networking.Method;
import com.melnebex.drivekit.core.networking.NetworkingTaskManager;
import com.melnebex.drivekit.core.networking.Priority;
import com.melnebex.drivekit.core.networking.RequestError;
import com.melnebex.drivekit.core.networking.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriveKitTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private Application app;
    private LocalServer.Driver driver;

    /** Keeps what the queue hands it: the parsed answer, or the error type. */
    static class Recorder extends RequestListener<Object> {
        final List<Object> answers = new ArrayList<>();

        Recorder() {
            // The class given here is the type the answer is parsed into; with Object, a JSON
            // object comes back as a Map, as the refresh test checks.
            super(Object.class);
        }

        @Override
        public void onResponse(Object response) {
            answers.add(response);
        }

        @Override
        public void onErrorResponse(int httpStatusCode, RequestError errorType, String message) {
            // Only the error type is kept; the status code and message are dropped.
            answers.add(errorType);
        }
    }

    @Before
    public void setUp() {
        // Initialize first, then reset, so each test starts signed out; signing in is left to the
        // tests that need it.
        app = RuntimeEnvironment.getApplication();
        DriveKit.INSTANCE.initialize(app);
        DriveKit.INSTANCE.reset();
        driver = local.server.registerDriver("api-key", "driver-1");
    }

    @After
    public void tearDown() {
        // Clears the stored key, user id and token so they do not carry over into the next test.
        DriveKit.INSTANCE.reset();
    }

    private void signIn() throws InterruptedException {
        DriveKit.INSTANCE.setApiKey("api-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        local.await(DriveKit.INSTANCE::isTokenValid);
    }

    /**
     * The listener is registered under the identifier before the request is added, so the answer
     * has somewhere to go. Every request targets the driver-names URL, and the recorder is
     * returned so a caller can pass the same one back in and collect several answers in one list.
     */
    private Recorder request(Recorder recorder, Method method, String identifier, Serializable data) {
        NetworkingTaskManager.INSTANCE.registerRequestListener(identifier, recorder);
        NetworkingTaskManager.INSTANCE.addRequest(method, DriveKitEndpoints.INSTANCE.getDriverNamesUrl(), identifier,
                null, null, data, true, Priority.LOW, 15000);
        return recorder;
    }

    @Test
    public void startUpRestoresTheStoredSettingsAndChecksTheDeviceId() {
        // Writes the settings as an earlier run would have left them: sandbox mode on and an empty
        // logging setting.
        DriveKitSharedPreferencesUtils.INSTANCE.setString("drivekit-api-key", "api-key");
        DriveKitSharedPreferencesUtils.INSTANCE.setString("drivekit-user-id", "driver-1");
        DriveKitSharedPreferencesUtils.INSTANCE.setBoolean("drivekit-sandbox-mode", true);
        DriveKitSharedPreferencesUtils.INSTANCE.setString("drivekit-logging", "");
        // Stores an old device id; after initialize, the previous id is that value followed by
        // "/".
        new DKDeviceIdManager().setDeviceId("Android/Old/Phone/30");
        // Removing the auth and access listeners lets the test see initialize register them again.
        NetworkingTaskManager.INSTANCE.unregisterRequestListener("drivekit-auth");
        NetworkingTaskManager.INSTANCE.unregisterRequestListener("drivekit-access");
        try {
            DriveKit.INSTANCE.initialize(app);

            assertEquals("api-key", DriveKit.INSTANCE.getConfig().getApiKey());
            assertEquals("driver-1", DriveKit.INSTANCE.getConfig().getUserId());
            // Sandbox mode restored from preferences selects the test service base URL.
            assertEquals("https://testservice.melnebex.com", DriveKit.INSTANCE.getConfig().getBaseUrl());
            assertFalse(DriveKitLog.isLoggingEnabled);
            assertTrue(new DKDeviceIdManager().getPreviousDeviceId().startsWith("Android/Old/Phone/30/"));
            assertTrue(NetworkingTaskManager.INSTANCE.isRequestListenerRegistered("drivekit-auth"));
            assertTrue(NetworkingTaskManager.INSTANCE.isRequestListenerRegistered("drivekit-access"));
            assertNotNull(DriveKit.INSTANCE.getDriveKitDatabase());
        } finally {
            // Sandbox mode is turned off in finally, so later tests get the default base URL even
            // if an assert fails.
            DriveKit.INSTANCE.enableSandboxMode(false);
        }
    }

    @Test
    public void signInRefusesAWrongKeyStoresTheTokenRefreshesItAndResetClearsIt() throws Exception {
        // With the wrong key, the request fails as UNAUTHENTICATED and no token is stored.
        DriveKit.INSTANCE.setApiKey("wrong-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        Recorder names = request(new Recorder(), Method.GET, "test-names", null);
        local.await(() -> names.answers.size() == 1);
        assertEquals(RequestError.UNAUTHENTICATED, names.answers.get(0));
        assertFalse(DriveKit.INSTANCE.isTokenValid());

        // Setting the right key signs in again, and the same recorder gets a second answer without
        // a new request being added.
        DriveKit.INSTANCE.setApiKey("api-key");
        local.await(() -> names.answers.size() == 2);
        assertEquals(driver.token, DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-token"));

        driver.token = null; // the server forgets it: the next request is answered 401
        request(names, Method.GET, "test-names", null);
        // The re-sent request yields two more answers; the fourth is the parsed body, and the
        // server log shows the refresh call that obtained the new token.
        local.await(() -> names.answers.size() == 4);
        assertTrue(names.answers.get(3) instanceof Map);
        assertTrue(local.server.requests.contains("POST /v2/drivekit/auth/refresh?accessVersion=1"));
        assertEquals(driver.token, DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-token"));

        DriveKit.INSTANCE.reset();
        assertFalse(DriveKit.INSTANCE.isTokenValid());
        assertNull(DriveKit.INSTANCE.getConfig().getApiKey());
    }

    @Test
    public void queuedRequestsAreKeptWithoutNetworkAndSentInOrderWhenItIsBack() throws Exception {
        Executor direct = Runnable::run;
        // Runs WorkManager on the calling thread, as in SignedInDriver.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app,
                new Configuration.Builder().setExecutor(direct).build(), new WorkManagerTaskExecutor(direct), true));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // New capabilities carry no internet capability, so the SDK sees the device as offline.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        signIn();

        // With the server stopped as well, both requests fail with NO_NETWORK but stay queued.
        local.server.stop();
        HashMap<String, String> names = new HashMap<>(Map.of("firstname", "Ada"));
        Recorder put = request(new Recorder(), Method.PUT, "test-put", names);
        Recorder get = request(new Recorder(), Method.GET, "test-get", null);
        local.await(() -> put.answers.size() == 1 && get.answers.size() == 1);
        assertEquals(List.of(RequestError.NO_NETWORK), put.answers);
        assertEquals(List.of(RequestError.NO_NETWORK), get.answers);

        local.server.start();
        // Adds internet and validated, then invokes each registered network callback by hand with
        // the new capabilities.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
        // Waiting on the GET alone is enough: the PUT goes first, so the server already holds
        // "Ada" and the GET returns it.
        local.await(() -> get.answers.size() == 2);
        assertEquals("Ada", driver.firstname);
        assertEquals("Ada", ((Map<?, ?>) get.answers.get(1)).get("firstname"));
    }

    @Test
    public void aLoginQueuedOrAResetDoneWhileARequestIsInFlightIsNotLost() throws Exception {
        // A second driver under the same key gives the new login a valid account to switch to.
        LocalServer.Driver second = local.server.registerDriver("api-key", "driver-2");
        signIn();
        Recorder inFlight = request(new Recorder(), Method.GET, "test-names", null);
        DriveKit.INSTANCE.setUserId("driver-2"); // a new login goes in front of the request in flight
        Recorder next = request(new Recorder(), Method.GET, "test-next", null);
        // The in-flight request is answered once, neither dropped nor repeated, and the stored
        // token is now driver-2's.
        local.await(() -> next.answers.size() == 1);
        assertEquals(1, inFlight.answers.size());
        assertEquals(second.token, DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-token"));

        request(new Recorder(), Method.GET, "test-names", null);
        // The test has no assert after this; it passes only if signIn can still get a token after
        // a reset made mid-request.
        DriveKit.INSTANCE.reset(); // cancels the request in flight
        signIn();
    }

    @Test
    public void accessRightsComeFromTheServerAndListenersAreTold() throws Exception {
        signIn();
        // The server grants SAFETY only, so SPEEDING stays denied.
        driver.authorizedAccess = new ArrayList<>(List.of("SAFETY"));
        int[] told = {0};
        AccessRightListener listener = () -> told[0]++;
        DriveKitAccess.INSTANCE.addAccessRightListener(listener);
        DriveKitAccess.INSTANCE.updateAccessRights();
        // The listener is told exactly once after the update finishes.
        local.await(() -> told[0] == 1);
        assertTrue(DriveKitAccess.INSTANCE.hasAccess(AccessType.SAFETY));
        assertFalse(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING));
    }

    @Test
    public void driverNamesAreReadUpdatedAndCached() throws Exception {
        signIn();
        driver.firstname = "Ada";
        driver.lastname = "Byron";
        Object[] read = new Object[2];
        // DEFAULT synchronization fetches the names from the server.
        DriveKit.INSTANCE.getUserInfo((status, info) -> { read[0] = status; read[1] = info; }, SynchronizationType.DEFAULT);
        local.await(() -> read[0] != null);
        assertEquals(UserInfoGetStatus.SUCCESS, read[0]);
        assertEquals("Byron", ((UserInfo) read[1]).getLastname());

        Boolean[] updated = {null};
        // A null first name leaves "Ada" in place, as the cached UserInfo below shows.
        DriveKit.INSTANCE.updateUserInfo(null, "Lovelace", "ada", status -> updated[0] = status);
        local.await(() -> updated[0] != null);
        assertTrue(updated[0]);
        assertEquals("Lovelace", driver.lastname);

        // A CACHE read answers before getUserInfo returns, with the names merged from the fetch
        // and the update.
        DriveKit.INSTANCE.getUserInfo((status, info) -> { read[0] = status; read[1] = info; }, SynchronizationType.CACHE);
        assertEquals(UserInfoGetStatus.CACHE_DATA_ONLY, read[0]);
        assertEquals(new UserInfo("Ada", "Lovelace", "ada"), read[1]);
    }

    @Test
    public void logsAreWrittenZippedAndSharedOnlyWhileLoggingIsOn() throws Exception {
        // Marks external storage as mounted so the log file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DriveKit.INSTANCE.enableLogging("/DriveKit", false);
        DriveKitLog.INSTANCE.i("Test", "written to the file");
        // Packs the logs into DriveKit/dk-logs.zip under the app's external files directory and
        // returns a content Uri from the app's file provider.
        Uri uri = DriveKitLog.INSTANCE.getLogUriFile(app);
        assertEquals("com.melnebex.provider", uri.getAuthority());
        File zip = new File(ContextCompat.getExternalFilesDirs(app, null)[0], "DriveKit/dk-logs.zip");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The first zip entry is a "log-" file that contains the INFO line written above.
            assertTrue(in.getNextEntry().getName().startsWith("log-"));
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("INFO : "));
        }

        DriveKit.INSTANCE.disableLogging(false);
        // With logging off, no Uri is handed out.
        assertNull(DriveKitLog.INSTANCE.getLogUriFile(app));
    }
}
