/*
 * Exercises the app's authentication calls against the local replacement server that
 * LocalServerRule starts for each test: sign-up, log-in, API key lookup, customer and team-code
 * checks, lost password, terms, token refresh and client data. Each request gets a listener that
 * records its answer in a field or an AtomicReference, and local.await idles the main looper until
 * that value appears. Backend state is seeded before a call through the server's driver list,
 * AppEndpoints helpers or a driver's "app" data entry, and read back afterwards to check what the
 * call changed. A holder reused across calls is cleared between them, since await stops as soon as
 * it is non-null.
 */
package com.melnebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.VolleyError;
import com.melnebex.LocalServerRule;
import com.melnebex.authentication.cgu.CguManager;
import com.melnebex.authentication.cgu.CguResponse;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.authentication.refreshtoken.RefreshToken;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AppPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * Passed when registering customers and drivers so the seeded records share one key, and
     * expected back from getApiKey after log-in.
     */
    private static final String API_KEY = "drivmeup-app-key";

    /**
     * JUnit builds a new test instance per method, so each test gets a new rule and a server with
     * empty state.
     */
    @Rule
    public LocalServerRule local = new LocalServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Log-in results: the token, or the error status and body. */
    private static class LoginResult implements Login.LoginListener {
        String token;
        int status;
        ErrorResponse error;

        @Override
        public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData) {
            this.token = token;
        }

        @Override
        public void loginError(int status, ErrorResponse errorResponse) {
            this.status = status;
            this.error = errorResponse;
        }

        @Override
        public void loginFailed() {
        }
    }

    /**
     * Starts the log-in and blocks in await until either recording callback has fired; a refused
     * log-in returns with a null token and a non-zero status.
     */
    private LoginResult logIn(String email, String password) throws Exception {
        LoginResult result = new LoginResult();
        new Login().melnebexLogin(new Driver(email, password), result, app);
        local.await(() -> result.token != null || result.status != 0);
        return result;
    }

    @Test
    public void aDriverSignsUpThenLogsInAndAWrongPasswordIsRefused() throws Exception {
        AtomicReference<String> signUp = new AtomicReference<>();
        // One listener serves both sign-ups; its outcomes are flattened into strings such as "ok"
        // or "failed 1" so one assertEquals checks both which callback ran and its code.
        Signin.SigninListener listener = new Signin.SigninListener() {
            public void signinSucceed() { signUp.set("ok"); }
            public void signinFailed(int errorCode) { signUp.set("failed " + errorCode); }
            public void signinError(int status) { signUp.set("error " + status); }
        };
        new Signin().melnebexSignin(new Driver("ann@example.com", "secret1"), listener, app);
        local.await(() -> signUp.get() != null);
        assertEquals("ok", signUp.get());
        // Cleared so the next await waits for the second sign-up's answer instead of returning at
        // once on the first one's "ok".
        signUp.set(null);
        // Signing up again with an e-mail already taken, even with another password, is answered
        // through signinFailed with code 1.
        new Signin().melnebexSignin(new Driver("ann@example.com", "other"), listener, app);
        local.await(() -> signUp.get() != null);
        assertEquals("failed 1", signUp.get());

        LoginResult loggedIn = logIn("ann@example.com", "secret1");
        // The log-in token must equal the one the server stored for its first registered driver,
        // which is the account made by the sign-up above.
        assertEquals(AppEndpoints.account(local.server.drivers.get(0)).token, loggedIn.token);
        AtomicReference<String> apiKey = new AtomicReference<>();
        // The log-in token is the only credential here: the key is found from the driver it
        // belongs to.
        new CustomerValidation().getApiKey(loggedIn.token, app, new CustomerValidation.GetApiKeyListener() {
            public void apikey(String key) { apiKey.set(key); }
            public void error(int error) { apiKey.set("error " + error); }
        });
        local.await(() -> apiKey.get() != null);
        assertEquals(API_KEY, apiKey.get());
        // A wrong password comes back through loginError with HTTP status 401 and the server's
        // message parsed into an ErrorResponse.
        LoginResult refused = logIn("ann@example.com", "wrong");
        assertEquals(401, refused.status);
        assertEquals("Wrong e-mail or password.", refused.error.getMessage());
    }

    @Test
    public void customerTeamCodeAndLostPasswordAreCheckedAgainstTheBackend() throws Exception {
        // Seeds a customer named "My Fleet" with the test key and team code "FLEET42", which the
        // checks below look up by name and by code.
        AppEndpoints.registerCustomer(local.server, "My Fleet", API_KEY, "FLEET42");
        AtomicReference<Object> answer = new AtomicReference<>();
        CustomerValidation.CustomerValidationListener customer = new CustomerValidation.CustomerValidationListener() {
            public void isCustomerValid(boolean isValid) { answer.set(isValid); }
            public void error(int error) { answer.set(error); }
        };
        new CustomerValidation().isCustomerValid("My Fleet", app, customer);
        local.await(() -> answer.get() != null);
        // getAndSet(null) reads the answer and clears the holder in one step; an error would leave
        // an Integer there, so the mismatch shows the code.
        assertEquals(true, answer.getAndSet(null));
        // An unknown name is answered as a normal response carrying false, not through error.
        new CustomerValidation().isCustomerValid("Nobody", app, customer);
        local.await(() -> answer.get() != null);
        assertEquals(false, answer.getAndSet(null));

        // The error branch stores the VolleyError itself, so a failure is visible in the assertion
        // message rather than as a timeout.
        new CodeValidation().retrieveTeamName(app, "FLEET42", "drivmeup-app", new CodeValidation.RetrieveTeamNameListener() {
            public void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response) { answer.set(response.getTeamName()); }
            public void error(VolleyError error) { answer.set(error); }
        });
        local.await(() -> answer.get() != null);
        assertEquals("My Fleet", answer.getAndSet(null));

        // Gives the registered driver an app account for the same e-mail, which the first
        // lost-password request must report as SUCCESS.
        local.server.registerDriver(API_KEY, "bob@example.com").data.put("app", account("bob@example.com"));
        LostPasswordListener lost = (success, errorCode) -> answer.set(errorCode);
        new LostPassword().lostPassword("bob@example.com", "My Fleet", app, lost);
        local.await(() -> answer.get() != null);
        assertEquals(LostPassword.LostPasswordErrorCode.SUCCESS, answer.getAndSet(null));
        // An e-mail with no registered driver yields UNKNOWN_ID.
        new LostPassword().lostPassword("eve@example.com", "My Fleet", app, lost);
        local.await(() -> answer.get() != null);
        assertEquals(LostPassword.LostPasswordErrorCode.UNKNOWN_ID, answer.getAndSet(null));
    }

    @Test
    public void newTermsAreKeptInAFileUntilTheAskedVersionIsTheLatest() throws Exception {
        // No team code is needed since only terms are read; the returned Customer record is
        // changed directly to set what the server answers.
        AppEndpoints.Customer customer = AppEndpoints.registerCustomer(local.server, "My Fleet", API_KEY, null);
        customer.termsVersion = 2;
        customer.terms = "Terms\nversion 2";
        CguManager cguManager = new CguManager();
        AtomicReference<CguResponse> response = new AtomicReference<>();
        CguManager.CguListener listener = new CguManager.CguListener() {
            public void success(CguResponse cgu) { response.set(cgu); }
            public void error(int errorCode) { }
        };
        assertFalse(cguManager.hasLocalCgu(app));
        // The app asks with version 1 while the server has version 2, so the response is not up to
        // date and the text is written to the local file.
        cguManager.getCgu(API_KEY, app, 1, listener);
        local.await(() -> response.get() != null);
        assertFalse(response.getAndSet(null).isUptodate());
        // "Terms\nversion 2" is read back from the file with its line break dropped.
        assertEquals("Termsversion 2", cguManager.getCguFromFile(app));

        customer.terms = "Terms\nversion 3";
        // The server's text changed but the app now asks with version 2, equal to the server's, so
        // the answer is up to date and the file keeps the version 2 text.
        cguManager.getCgu(API_KEY, app, 2, listener);
        local.await(() -> response.get() != null);
        assertTrue(response.get().isUptodate());
        assertEquals("Termsversion 2", cguManager.getCguFromFile(app));
    }

    @Test
    public void aRefreshTokenGivesNewTokens() throws Exception {
        LocalServer.Driver driver = local.server.registerDriver(API_KEY, "ann@example.com");
        AppEndpoints.Account account = account("ann@example.com");
        // The server account and the preferences hold the same refresh token, so the refresh
        // request matches the account.
        account.refreshToken = "first-refresh";
        driver.data.put("app", account);
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        prefs.setRefreshTokenPref("first-refresh");
        AtomicReference<Object> result = new AtomicReference<>();
        RefreshToken.Listener listener = new RefreshToken.Listener() {
            public void success() { result.set("refreshed"); }
            public void error(int errorCode) { result.set(errorCode); }
        };
        new RefreshToken().refreshToken(app, listener);
        local.await(() -> result.get() != null);
        assertEquals("refreshed", result.getAndSet(null));
        // account is read after the call, so this checks the preferences against the token pair
        // the server holds at that point.
        assertEquals(account.token, prefs.getTokenPref());
        assertEquals(account.refreshToken, prefs.getRefreshTokenPref());
    }

    @Test
    public void theClientDataGivenAtLogInIsKeptInThePreferences() {
        HashMap<String, String> clientData = new HashMap<>();
        clientData.put("contract", "C-123");
        clientData.put("mainGroupLabel", "North");
        // A counter rather than a flag, so a second run of the callback would show as 2.
        AtomicReference<Integer> checked = new AtomicReference<>(0);
        ClientDataManager.INSTANCE.checkClientData(app, clientData, () -> checked.set(checked.get() + 1));
        assertEquals(1, (int) checked.get());
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        assertEquals("C-123", prefs.getContractNumberPref());
        assertEquals("North", prefs.getMainGroupLabelPref());
    }

    /**
     * Only the e-mail and a placeholder password are set; callers fill other fields, such as the
     * refresh token, themselves.
     */
    private static AppEndpoints.Account account(String email) {
        AppEndpoints.Account account = new AppEndpoints.Account();
        account.email = email;
        account.password = "pw";
        return account;
    }
}
