/*
 * Drives HomeActivity under Robolectric against a local server with a signed-in driver, to check
 * the prompts, diagnostics and routing it inherits from BaseActivity. Each test builds a fresh
 * home screen with home() and reads the activities it starts from the Robolectric shadows. Dialog
 * buttons are pressed through click, which drains the main looper afterwards so the test sees the
 * outcome of the press.
 */
package com.melnebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.vehicle.ui.beacon.activity.BeaconActivity;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** BaseActivity's shared jobs, through the home screen that the app opens after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * setUp hands this rule to SignedInDriver.signIn, so every test runs with a driver signed in
     * against it.
     */
    @Rule public LocalServerRule local = new LocalServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws InterruptedException {
        SignedInDriver.signIn(local);
    }

    /**
     * Builds the activity and runs it through the whole setup lifecycle; each call gives a new
     * activity, so a second call sees only what the first left in shared state such as
     * preferences.
     */
    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Presses a button of the most recent dialog, then idles the main looper so that anything the
     * click posted has run before the caller checks.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDriverWithEnoughTripsIsAskedOnceToRateTheApp() {
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        // The totals are stored before home() so the screen finds them as it opens and shows the
        // prompt at once.
        prefs.setTripsTotalDistancePref(620);
        prefs.setTripsTotalCounterPref(50);
        home();

        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        // A second home screen must not ask again, so accepting the prompt has to leave
        // hasEnoughDataToRateApp false.
        assertFalse(home().hasEnoughDataToRateApp());
    }

    @Test
    public void aBeaconVehicleNeedsBluetoothAndTheBeaconDiagnosticLooksForItsBeacon() {
        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleId("vehicle-1");
        vehicle.setDetectionMode(DetectionMode.BEACON);
        vehicle.setBeacon(new Beacon("uuid-1", 1, 2, "code-1"));
        // The vehicle is saved before the home screen is built, so the screen sees a beacon
        // vehicle from the start.
        DbVehicleAccess.INSTANCE.saveVehicle(vehicle);
        HomeActivity home = home();
        assertTrue(PermissionsUtilsUI.INSTANCE.isBluetoothNeeded());

        home.displayBeaconDiagnostic();
        Intent diagnostic = shadowOf(home).getNextStartedActivity();
        assertEquals(BeaconActivity.class.getName(), diagnostic.getComponent().getClassName());
        Beacon beacon = (Beacon) diagnostic.getSerializableExtra("beacon-beacon-extra");
        assertEquals("uuid-1", beacon.getProximityUuid());
        // The beacon handed to the diagnostic keeps the stored UUID but is expected with major -1
        // rather than the saved 1.
        assertEquals(-1, beacon.getMajor());
    }

    @Test
    public void aChallengeNotificationOpensTheHomeOnThatChallenge() {
        HomeActivity home = home();
        // The intent started here is then fed to a second HomeActivity, which must open on the
        // participation fragment with the challenge id in its arguments.
        home.dispatchToChallengeParticipation("challenge-42");
        Intent intent = shadowOf(home).getNextStartedActivity();

        HomeActivity challengeHome = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ChallengeParticipationFragment fragment = (ChallengeParticipationFragment) challengeHome.getCurrentFragment();
        assertEquals("challenge-42", fragment.getArguments().getString(ChallengeParticipationFragment.CHALLENGE_ID_EXTRA));
    }

    @Test
    public void withoutAPrivacyPolicyAddressThePolicyOpensInTheAppsWebView() {
        HomeActivity home = home();
        // The policy is expected to open in the app's WebviewActivity, with its address in the
        // urlExtra extra.
        home.handlePrivacyPolicy();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://info.example/privacy-policy/", page.getStringExtra("urlExtra"));
    }

    @Test
    public void withLocationOffGoOffersTheLocationSettingsInsteadOfATrip() {
        // Location is switched off on the shadow LocationManager before the screen is built, so
        // the go button takes the dialog branch, and that dialog's positive button must open the
        // location-source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        HomeActivity home = home();
        home.handleGoButton();

        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
