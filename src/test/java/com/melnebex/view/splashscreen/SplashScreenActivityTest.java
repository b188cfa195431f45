/*
 * Checks the app's start and its log-out. Each launch builds the launcher activity from the
 * package's launch intent, expects it to finish at once, and reads which screen it handed over to.
 * The stored token decides that screen, so the first test launches once before and once after
 * setTokenPref. The log-out test expects logout() to clear the token, delete the file cgudrivmeup
 * and restart the launcher with a task-clearing intent.
 */
package com.melnebex.view.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.melnebex.FreshAppRule;
import com.melnebex.MelneBexApplication;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start (the manifest's Application, then its launcher) and its log-out. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the screen the launcher opens. setup() runs create through resume,
     * and by then the activity is already finishing with its next intent queued.
     * getNextStartedActivity takes that intent off this activity's shadow, so each call to
     * launch() inspects only its own launch.
     */
    private String launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not the splash activity, since the rest of
        // launch() would then be checking the wrong screen.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFreshStartOpensTheLogInScreenAndASignedInDriverTheHomeScreen() {
        assertTrue(app instanceof MelneBexApplication);
        // Asserts that the TRIP_FINISHED channel is registered with the notification manager right
        // after start, before any activity is built.
        assertEquals(NotificationChannelType.TRIP_FINISHED.channelId, app.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationChannelType.TRIP_FINISHED.channelId).getId());
        assertEquals(LoginChooserActivity.class.getName(), launch());

        // With a token stored, the same launch path leads to the home screen instead of the log-in
        // chooser.
        AppPreferencesUtils.getInstance(app).setTokenPref("token-1");
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void logOutWipesTheDriversDataAndReturnsToTheStart() throws Exception {
        AppPreferencesUtils.getInstance(app).setTokenPref("token-1");
        // Puts the file cgudrivmeup in private storage so that its deletion by logout() can be
        // checked afterwards.
        try (FileOutputStream terms = app.openFileOutput("cgudrivmeup", Application.MODE_PRIVATE)) {
            terms.write("Terms".getBytes());
        }
        ((MelneBexApplication) app).logout();

        // After logout the token reads back as an empty string, and the last launch() shows that
        // this state sends the launcher to the log-in chooser.
        assertEquals("", AppPreferencesUtils.getInstance(app).getTokenPref());
        assertFalse(new File(app.getFilesDir(), "cgudrivmeup").exists());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks only that this flag is set, whatever other
        // flags the restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(LoginChooserActivity.class.getName(), launch());
    }
}
