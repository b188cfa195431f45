/*
 * Runs a signed-in driver's account calls against the local server: e-mail and password change,
 * push-data consent, identity, deletion, groups, ranking, connectivity and token refresh. signIn
 * gives each test a registered driver whose "app" account holds token-1 and refresh-1 and puts the
 * same pair in the preferences, so requests carrying the stored token match the server's record.
 * Every listener writes into one AtomicReference that local.await polls and getAndSet(null)
 * clears, and the server-side account object is read directly to see what each request changed.
 * FreshAppRule resets the SDK before and after each test.
 */
package com.melnebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;
import com.melnebex.tripmanager.ConnectionCheck;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.tripmanager.ranking.RankingManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppEndpoints;
import localserver.LocalServer;

/** The app backend's calls of a signed-in driver, each sent with the stored token (APICall). */
@RunWith(RobolectricTestRunner.class)
public class DriverAccountTest {

    private static final String API_KEY = "drivmeup-app-key";

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer.Driver driver;
    private AppEndpoints.Account account;
    private AppPreferencesUtils prefs;

    /**
     * Runs after the rules' before(), so the local server already exists when the driver is
     * registered.
     */
    @Before
    public void signIn() {
        driver = local.server.registerDriver(API_KEY, "ann@example.com");
        account = new AppEndpoints.Account();
        account.email = "ann@example.com";
        account.password = "secret1";
        account.token = "token-1";
        account.refreshToken = "refresh-1";
        driver.data.put("app", account);
        prefs = AppPreferencesUtils.getInstance(app);
        prefs.setTokenPref("token-1");
        prefs.setRefreshTokenPref("refresh-1");
    }

    @Test
    public void theDriverChangesEmailPasswordAndConsentLoadsIdentityThenDeletesTheAccount() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new ChangeMail(new ChangeMail.Listener() {
            public void success() { result.set("changed"); }
            public void error(int error) { result.set(error); }
        }).changeMail(app, "ann.new@example.com");
        local.await(() -> result.get() != null);
        assertEquals("changed", result.getAndSet(null));
        assertEquals("ann.new@example.com", account.email);
        // Read after the call, so a token reissued with the e-mail change must also have reached
        // the preferences.
        assertEquals(account.token, prefs.getTokenPref());

        ChangePassword change = new ChangePassword();
        // The wrong old password comes first: success false with code 1 and the stored password
        // untouched; the right one then gives true with 0.
        change.setOldPassword("wrong");
        change.setPassword("secret2");
        // Success and code merged into one string so a single assertion checks both.
        ChangePasswordRequest.Listener changed = (success, errorCode) -> result.set(success + " " + errorCode);
        new ChangePasswordRequest(changed).changePassword(change, app);
        local.await(() -> result.get() != null);
        assertEquals("false 1", result.getAndSet(null));
        change.setOldPassword("secret1");
        new ChangePasswordRequest(changed).changePassword(change, app);
        local.await(() -> result.get() != null);
        assertEquals("true 0", result.getAndSet(null));
        assertEquals("secret2", account.password);

        new AcceptPushData(new AcceptPushData.Listener() {
            public void success() { result.set("consent"); }
            public void error(com.android.volley.VolleyError error) { result.set(error); }
        }).acceptPushData(app, false);
        local.await(() -> result.get() != null);
        assertEquals("consent", result.getAndSet(null));
        assertEquals("DENY", account.acceptPushData);

        // Set on the server only; getIdentity must carry it into the preferences, as the contract
        // check below shows.
        account.clientData.put("contract", "C-9");
        new DriverIdentity(new DriverIdentity.Listener() {
            public void success(DriverIdentityResponse response) { result.set(response.getEmail()); }
            public void error(int errorCode) { result.set(errorCode); }
        }).getIdentity(app);
        local.await(() -> result.get() != null);
        // The identity returns the e-mail changed at the start of this test.
        assertEquals("ann.new@example.com", result.getAndSet(null));
        assertEquals("C-9", prefs.getContractNumberPref());

        new AccountManager(app, new AccountManager.Listener() {
            public void success() { result.set("deleted"); }
            public void error(int errorCode) { result.set(errorCode); }
        }).deleteAccount(false);
        local.await(() -> result.get() != null);
        assertEquals("deleted", result.get());
        // Deletion removes the only registered driver, leaving the server with none.
        assertTrue(local.server.drivers.isEmpty());
    }

    @Test
    public void groupsRankingAndConnectivityAreAskedOfTheBackend() throws Exception {
        // The customer gets group "North" and the driver is made a member, so getGroups must list
        // it with isInGroup true.
        AppEndpoints.registerCustomer(local.server, "My Fleet", API_KEY, null).groups.add("North");
        account.groups.add("North");
        AtomicReference<Object> result = new AtomicReference<>();
        new GroupManager(new GetGroupsListener() {
            public void getGroups(List<DriverGroup> groups) { result.set(groups.get(0).getGroupLabel() + " " + groups.get(0).isInGroup()); }
            public void error(int code) { result.set(code); }
        }).getGroups(app);
        local.await(() -> result.get() != null);
        assertEquals("North true", result.getAndSet(null));

        // Passing false ends with notRanked true on the server account, and the listener's Boolean
        // lands in result.
        new RankingManager(result::set).updateStatusRanking(false, app);
        local.await(() -> result.get() != null);
        assertEquals(true, result.getAndSet(null));
        assertTrue(account.notRanked);

        // Expected to report true while the local server answers.
        new ConnectionCheck(result::set).isOnline(app);
        local.await(() -> result.get() != null);
        assertEquals(true, result.get());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndAFailedRefreshLogsOut() throws Exception {
        // The server keeps token-1, so "expired" does not match it; the call still succeeds
        // because the app refreshes with refresh-1 and retries, leaving the account's token in the
        // preferences.
        prefs.setTokenPref("expired");
        AtomicReference<Object> result = new AtomicReference<>();
        AcceptPushData.Listener listener = new AcceptPushData.Listener() {
            public void success() { result.set("consent"); }
            public void error(com.android.volley.VolleyError error) { result.set(error); }
        };
        new AcceptPushData(listener).acceptPushData(app, false);
        local.await(() -> result.get() != null);
        assertEquals("consent", result.get());
        assertEquals(account.token, prefs.getTokenPref());

        prefs.setTokenPref("expired");
        // A refresh token the server does not hold makes the refresh fail; the app then starts
        // SplashScreenActivity and clears the stored token, so await watches started activities
        // rather than the listener.
        prefs.setRefreshTokenPref("revoked");
        new AcceptPushData(listener).acceptPushData(app, true);
        local.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getTokenPref());
    }
}
