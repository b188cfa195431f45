/*
 * Exercises the log-in chooser against the local server, starting from a fresh app state. Before
 * each test, the log-in permissions are granted and the screen is built through its lifecycle. The
 * helper `type` fills e-mail and password, and a button click sends them. `nextScreen` and
 * `snackbar` then wait for the outcome: the next activity the screen starts, or a given message in
 * the Material snackbar. The tests follow a full log-in to the home screen, a driver without a
 * vehicle reaching the tutorial, sign-up and lost-password answers, and the inputs the screen
 * refuses.
 */
package com.melnebex.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.AppEndpoints;
import localserver.AppStartEndpoints;
import localserver.LocalServer;

/** The log-in screen: log-in and its whole chain, sign-up, lost password, and the mistakes it refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginChooserActivityTest {

    /**
     * Drivers and customers in these tests are registered on the local server under this key.
     */
    static final String API_KEY = "drivmeup-app-key";

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    /**
     * Robolectric's application, used for strings, preferences and the WorkManager lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginChooserActivity activity;

    @Before
    public void startTheScreen() {
        // The permissions are granted before `setup()`, so the screen's create/start/resume steps
        // already run with them.
        fresh.grantLogInPermissions();
        activity = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
    }

    private void type(String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_text_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text_login_password)).setText(password);
    }

    /** The next screen the log-in screen starts, once it does. */
    private Intent nextScreen() throws InterruptedException {
        // The wait peeks without taking the intent, and `getNextStartedActivity` then takes it, so
        // each call hands back the following started screen only once.
        local.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the screen's snackbar to show this message. */
    private void snackbar(int message) throws InterruptedException {
        local.await(() -> {
            // `snackbar_text` is the Material library's id for the snackbar's message view; it is
            // null until a snackbar has been shown, hence the null check.
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && app.getString(message).equals(text.getText().toString());
        });
    }

    @Test
    public void aDriverWithAVehicleLogsInThroughTheWholeChainToTheHomeScreen() throws Exception {
        // Clears the challenge singleton's state, so challenges left by an earlier test cannot
        // satisfy the wait for unjoined challenges below.
        DriveKitChallenge.INSTANCE.reset();
        LocalServer.Driver driver = AppStartEndpoints.addDriver(local.server, API_KEY, "ann@example.com", "secret1");
        // Having a car is what sends this driver to the home screen, whereas the driver without
        // one in the next test goes to the tutorial.
        AppStartEndpoints.addCar(driver, "My car", null);
        type("ann@example.com", "secret1");
        activity.findViewById(R.id.button_login).performClick();

        Intent home = nextScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        assertEquals(AppEndpoints.account(driver).token, prefs.getTokenPref());
        assertEquals("ann@example.com", prefs.getUserIdPref());
        // Each tag must hold exactly one work request, so the log-in schedules the versions
        // checker and the odometer reminder once each; `get()` blocks on the future that
        // WorkManager returns.
        List<WorkInfo> versionsChecker = WorkManager.getInstance(app).getWorkInfosByTag(WorkerUtils.WorkerTags.VERSIONS_CHECKER.name()).get();
        assertEquals(1, versionsChecker.size());
        List<WorkInfo> odometerReminder = WorkManager.getInstance(app).getWorkInfosByTag(WorkerUtils.WorkerTags.ODOMETER_HISTORY_TAG.name()).get();
        assertEquals(1, odometerReminder.size());

        // the log-in synchronizes the challenges, so that the drawer's first open shows one
        local.await(() -> !ChallengeUtils.getUnJoinedChallenges().isEmpty());
        // Home is built from the intent the log-in started, so it gets the same extras the real
        // launch would.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ((com.google.android.material.navigation.NavigationView) homeActivity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_challenges, 0);
        // Idling the main looper runs the pending fragment transaction from the menu action before
        // `getCurrentFragment` is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A challenge id in the fragment's arguments shows that the drawer opened one of the
        // challenges synchronized at log-in.
        assertNotNull(homeActivity.getCurrentFragment().requireArguments().getString(ChallengeParticipationFragment.CHALLENGE_ID_EXTRA));
    }

    @Test
    public void aDriverWithoutVehicleGoesToTheTutorialAndMistakesAreRefused() throws Exception {
        AppStartEndpoints.addDriver(local.server, API_KEY, "bob@example.com", "secret1");
        // With an empty password, the click must end in the empty-field message; with a wrong one,
        // in the invalid-connection message.
        type("bob@example.com", "");
        activity.findViewById(R.id.button_login).performClick();
        snackbar(R.string.error_empty_field);

        type("bob@example.com", "wrong");
        activity.findViewById(R.id.button_login).performClick();
        snackbar(R.string.invalid_connection);

        type("bob@example.com", "secret1");
        activity.findViewById(R.id.button_login).performClick();
        Intent tutorial = nextScreen();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The default of false makes a missing "firstCo" extra fail the check as well.
        assertEquals(true, tutorial.getBooleanExtra("firstCo", false));
    }

    @Test
    public void signUpLogsTheNewDriverInAUsedEmailIsRefusedAndLostPasswordAnswers() throws Exception {
        // The null last argument registers the customer without the activation code that the
        // activation screen's test gives it.
        AppEndpoints.registerCustomer(local.server, "drivmeup-app", API_KEY, null);
        AppStartEndpoints.addDriver(local.server, API_KEY, "bob@example.com", "secret1");
        type("bob@example.com", "other");
        // The sign-in button is the sign-up one; bob's e-mail is already taken, so the request is
        // refused with the mail-exists message.
        activity.findViewById(R.id.button_signin).performClick();
        snackbar(R.string.mail_already_exist);

        type("eve@example.com", "");
        // The lost-password button sends only the e-mail: the unknown "eve" gets the unknown-email
        // message, and the registered "bob" gets the sent message.
        activity.findViewById(R.id.button_lost_password).performClick();
        snackbar(R.string.lost_password_unknown_email);
        type("bob@example.com", "");
        activity.findViewById(R.id.button_lost_password).performClick();
        snackbar(R.string.lost_password_sent);

        type("eve@example.com", "secret2");
        activity.findViewById(R.id.button_signin).performClick();
        assertEquals(TutorialActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Bob was added first at index 0, so index 1 is the driver that the sign-up created, and
        // his account keeps the typed password.
        assertEquals("secret2", AppEndpoints.account(local.server.drivers.get(1)).password);
    }
}
