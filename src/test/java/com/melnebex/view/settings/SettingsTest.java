/*
 * Runs each settings screen after a log-in against the local server. `signIn` registers a driver
 * and its app account on the server, logs in through `Login` to get a token, stores it together
 * with the e-mail, and brings DriveKit up for the same user. Screens are built with `start`, and
 * clicks are checked either through the intents they start (`opened`, `clickAndOpened`) or through
 * the server-side driver and account objects that the requests change. The dialog helpers open an
 * `EditTextSettings` row's dialog, fill a field and confirm it, and `alertMessage` reads the
 * latest alert. The tests also cover refusals: a weak or wrong password, an e-mail already in use,
 * and a ranking change while the server is stopped.
 */
package com.melnebex.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.drivekit.permissionsutils.diagnosis.activity.AppDiagnosisActivity;
import com.melnebex.drivekit.tripanalysis.WorkingHoursActivity;
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity;
import com.melnebex.view.cgu.CguActivity;
import com.melnebex.view.common.view.ButtonSettings;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.settings.activity.*;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppEndpoints;
import localserver.LocalServer;

/** The settings jobs, each from its screen after a log-in against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String API_KEY = "drivmeup-app-key";
    private static final String EMAIL = "ann@example.com";
    /**
     * Nine characters mixing letters and digits, so this password passes the rule tested in
     * `aPasswordNeedsEightCharactersWithALetterAndADigit`; it is also the "old password" typed in
     * the account dialogs.
     */
    private static final String PASSWORD = "secret123";

    @Rule
    public LocalServerRule local = new LocalServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set again by every `signIn`; the tests read their fields to see what the app's
     * requests changed on the server.
     */
    private LocalServer.Driver driver;
    private AppEndpoints.Account account;

    /** Logs in as the app does: the app's token from its backend, then DriveKit with the same driver. */
    private void signIn() throws Exception {
        // Uses the nickname "annie", which the ranking test expects to find in its nickname row.
        signIn("annie");
    }

    /**
     * Registers the driver and account on the server, logs in, and waits until DriveKit holds a
     * valid token and the user info has been fetched. Screens built afterwards therefore find the
     * token, the e-mail and the names already in place.
     */
    private void signIn(String pseudo) throws Exception {
        // DriveKit's state lives on from an earlier test of this class
        DriveKit.INSTANCE.reset();
        driver = local.server.registerDriver(API_KEY, EMAIL);
        driver.firstname = "Ann";
        driver.lastname = "Lee";
        driver.pseudo = pseudo;
        account = new AppEndpoints.Account();
        account.email = EMAIL;
        account.password = PASSWORD;
        // The app account, with its e-mail and password, is stored in the driver's data under
        // "app"; the tests later compare these fields with what the screens sent.
        driver.data.put("app", account);
        // The anonymous listener can only capture effectively-final locals, so the token travels
        // through this holder. Both error callbacks do nothing, so a failed log-in shows only as
        // the wait below not ending.
        AtomicReference<String> token = new AtomicReference<>();
        new Login().melnebexLogin(new Driver(EMAIL, PASSWORD), new Login.LoginListener() {
            public void loginSuccess(String t, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData) { token.set(t); }
            public void loginError(int status, ErrorResponse errorResponse) { }
            public void loginFailed() { }
        }, app);
        local.await(() -> token.get() != null);
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        // `Login` only reports the token through its listener, so saving it in the app's
        // preferences is this method's job.
        prefs.setTokenPref(token.get());
        // the screens read the e-mail from the default preferences (AppPreferencesUtils keeps the first test's)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("email", EMAIL).commit();
        DriveKit.INSTANCE.setApiKey(API_KEY);
        DriveKit.INSTANCE.setUserId(EMAIL);
        // DriveKit fetches its own token for the key and user id set just above; no screen is
        // started before it is valid.
        local.await(DriveKit.INSTANCE::isTokenValid);
        AtomicReference<Boolean> names = new AtomicReference<>();
        // The callback sets the flag whatever the status, so this waits for any answer. The
        // settings home test then expects "Ann Lee", the names registered above.
        DriveKit.INSTANCE.getUserInfo((status, info) -> names.set(true), SynchronizationType.DEFAULT);
        local.await(() -> names.get() != null);
    }

    /**
     * Builds the screen with a default intent and runs it through create, start and resume.
     */
    private <T extends android.app.Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Takes, and so consumes, the next started intent. An explicit intent gives its class name; an
     * implicit one gives action and data, for example "android.intent.action.VIEW tel:…" for the
     * phone rows.
     */
    private String opened(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    /**
     * Because each call consumes one intent, successive clicks on the same screen are each
     * compared with their own started intent.
     */
    private String clickAndOpened(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        return opened(screen);
    }

    @Test
    public void settingsHomeShowsTheDriverAndEachRowOpensItsScreen() throws Exception {
        signIn();
        com.melnebex.view.home.activity.HomeActivity home = start(com.melnebex.view.home.activity.HomeActivity.class);
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        // The drawer's settings item must start `SettingsActivity`, and the screen is then built
        // from that same intent.
        Intent fromMenu = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), fromMenu.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromMenu).setup().get();
        assertEquals("Ann Lee", ((TextView) settings.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals(AccountSettingsActivity.class.getName(), clickAndOpened(settings, R.id.button_account));
        assertEquals(ModeAutoSettingsActivity.class.getName(), clickAndOpened(settings, R.id.button_mode_auto));
        assertEquals(NotificationSettingsActivity.class.getName(), clickAndOpened(settings, R.id.button_notifications));
        assertEquals(GroupsSettingsActivity.class.getName(), clickAndOpened(settings, R.id.button_groups));
        assertEquals(AboutHelpSettingsActivity.class.getName(), clickAndOpened(settings, R.id.button_about_and_help));
        assertEquals("android.intent.action.VIEW tel:+33100000000", clickAndOpened(settings, R.id.button_contact_us_tel));
        assertEquals(WorkingHoursActivity.class.getName(), clickAndOpened(settings, R.id.button_working_hours));
        assertEquals(AppDiagnosisActivity.class.getName(), clickAndOpened(settings, R.id.button_diagnostic));
        assertEquals(VehiclesListActivity.class.getName(), clickAndOpened(settings, R.id.button_my_vehicle));
        ButtonSettings vehicles = settings.findViewById(R.id.button_my_vehicle);
        assertEquals(app.getString(R.string.my_vehicle), vehicles.getTextView().getText().toString());
        // automatic start is off: its row warns
        assertNotNull(((ButtonSettings) settings.findViewById(R.id.button_mode_auto)).getTextView().getCompoundDrawables()[2]);
    }

    @Test
    public void theAccountEditsNamesEmailAndPasswordOnTheServers() throws Exception {
        signIn();
        AccountSettingsActivity screen = start(AccountSettingsActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.button_delete_account_settings).getVisibility());
        LinearLayout rows = screen.findViewById(R.id.textInputLayoutContainer);
        // The rows are read by position: index 0 holds the first name, 2 the e-mail and 4 the
        // password.
        EditTextSettings firstname = (EditTextSettings) rows.getChildAt(0);
        assertEquals("Ann", firstname.getText());
        edit(firstname, R.id.edit_text_value, "Anna");
        local.await(() -> "Anna".equals(driver.firstname));
        // The token is captured before the e-mail change, so the wait below can see that the
        // change brought a new token into the preferences.
        String oldToken = AppPreferencesUtils.getInstance(app).getTokenPref();
        edit((EditTextSettings) rows.getChildAt(2), R.id.edit_text_value, "anna@example.com");
        local.await(() -> "anna@example.com".equals(account.email));
        local.await(() -> !oldToken.equals(AppPreferencesUtils.getInstance(app).getTokenPref()));

        EditTextSettings password = (EditTextSettings) rows.getChildAt(4);
        androidx.appcompat.app.AlertDialog dialog = open(password);
        ((TextInputEditText) dialog.findViewById(R.id.edit_text_password_old)).setText(PASSWORD);
        ((TextInputEditText) dialog.findViewById(R.id.edit_text_password_new)).setText("short");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "short" fails the password rule, so the dialog shows the strength error on the
        // new-password field and sends nothing: the server's request log holds no "changepassword"
        // call.
        assertEquals(app.getString(R.string.password_strength_requirement),
                ((TextInputLayout) dialog.findViewById(R.id.password_wrapper_new)).getError().toString());
        assertTrue(local.server.requests.stream().noneMatch(request -> request.contains("changepassword")));
        ((TextInputEditText) dialog.findViewById(R.id.edit_text_password_new)).setText("longer123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a valid new password, the wait ends only once the server-side account holds it.
        local.await(() -> "longer123".equals(account.password));
    }

    /** The message of the last alert shown (BaseActivity's dialogs). */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /**
     * Clicking the row's `EditText` opens its edit dialog, taken as the latest dialog Robolectric
     * saw.
     */
    private androidx.appcompat.app.AlertDialog open(EditTextSettings row) {
        row.getEditText().performClick();
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the row's dialog, writes `value` into the field with id `field`, and confirms with the
     * positive button.
     */
    private void edit(EditTextSettings row, int field, String value) {
        androidx.appcompat.app.AlertDialog dialog = open(row);
        ((TextInputEditText) dialog.findViewById(field)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() throws Exception {
        signIn();
        DeleteAccountActivity screen = start(DeleteAccountActivity.class);
        screen.findViewById(R.id.button_delete_account).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text is checked before the positive button sends the deletion.
        assertEquals(app.getString(R.string.account_deletion_confirmation),
                ((TextView) confirm.findViewById(R.id.text_view_alert_description)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account is gone once the driver leaves the server's list. The splash screen is then
        // started from the application, so the started intent is read from `app`'s shadow and not
        // from the screen's.
        local.await(() -> !local.server.drivers.contains(driver));
        local.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoStartConfiguresTheSdkAndTheStopTimeoutIsSavedOnLeaving() throws Exception {
        signIn();
        // The controller is kept so that the screen can be paused later.
        ActivityController<ModeAutoSettingsActivity> controller = Robolectric.buildActivity(ModeAutoSettingsActivity.class).setup();
        ModeAutoSettingsActivity screen = controller.get();
        assertEquals(app.getString(R.string.none), ((TextView) screen.findViewById(R.id.default_vehicle)).getText().toString());
        ((Switch) screen.findViewById(R.id.switch_settings_mode_auto).findViewById(R.id.switch_view)).performClick();
        // The switch writes the auto-start preference as soon as it is clicked.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_mode_auto), false));
        ((SeekBar) screen.findViewById(R.id.seekbar_settings_timeout).findViewById(R.id.seek_bar)).setProgress(3);
        // The timeout is expected in the SDK's config only after `pause()`, since the seek bar's
        // value is saved when the screen is left.
        controller.pause();
        assertEquals(300, DriveKitTripAnalysis.INSTANCE.getConfig().getStopTimeOut());
    }

    @Test
    public void notificationSwitchesCreateOrDeleteTheirChannels() throws Exception {
        signIn();
        NotificationSettingsActivity screen = start(NotificationSettingsActivity.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Switch finished = screen.findViewById(R.id.notification_trip_finished).findViewById(R.id.switch_view);
        // The checks are relative to the switch's initial state: each click flips whether the
        // trip-finished channel exists.
        boolean was = finished.isChecked();
        finished.performClick();
        assertEquals(!was, notifications.getNotificationChannel(NotificationChannelType.TRIP_FINISHED.channelId) != null);
        finished.performClick();
        assertEquals(was, notifications.getNotificationChannel(NotificationChannelType.TRIP_FINISHED.channelId) != null);
        // The start-trip row has no switch of its own here; it opens the system's channel settings
        // for the trip-started channel.
        screen.findViewById(R.id.notification_start_trip).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(NotificationChannelType.TRIP_STARTED.channelId, settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void theGroupsAreThoseTheDriverIsIn() throws Exception {
        signIn();
        // The groups are set before the screen is built, and the screen's request on start reads
        // them. The adapter stays null until that answer arrives.
        AppEndpoints.registerCustomer(local.server, "My Fleet", API_KEY, null).groups = List.of("all", "North", "South");
        account.groups = List.of("all", "North");
        GroupsSettingsActivity screen = start(GroupsSettingsActivity.class);
        ListView list = screen.findViewById(R.id.list_view_groups);
        local.await(() -> list.getAdapter() != null);
        // Only the driver's own groups appear: "all" under the community label, then "North", with
        // "South" left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.community), list.getAdapter().getItem(0));
        assertEquals("North", list.getAdapter().getItem(1));
    }

    @Test
    public void rankingOptInAndNicknameAreSaved() throws Exception {
        signIn();
        // The account starts unranked, so the switch click must turn ranking on both on the server
        // and in the "rankingPref" preference.
        account.notRanked = true;
        RankingSettingsActivity screen = start(RankingSettingsActivity.class);
        ((Switch) screen.findViewById(R.id.switch_settings_ranking).findViewById(R.id.switch_view)).performClick();
        local.await(() -> !account.notRanked);
        local.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rankingPref", false));
        EditTextSettings nickname = screen.findViewById(R.id.edit_text_nickname);
        assertEquals("annie", nickname.getText());
        nickname.setSettingsText("ace");
        // Leaving with a changed nickname asks for confirmation. Its positive button saves the
        // pseudo on the server, after which the screen finishes.
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        local.await(() -> "ace".equals(driver.pseudo));
        local.await(screen::isFinishing);
    }

    @Test
    public void helpAndAboutOpenTheirPagesMailsAndNumbers() throws Exception {
        signIn();
        AboutHelpSettingsActivity screen = start(AboutHelpSettingsActivity.class);
        assertEquals(FaqActivity.class.getName(), clickAndOpened(screen, R.id.button_faq));
        assertEquals(AboutSettingsActivity.class.getName(), clickAndOpened(screen, R.id.button_about));
        assertEquals(RankingSettingsActivity.class.getName(), clickAndOpened(screen, R.id.button_ranking));
        assertEquals("android.intent.action.VIEW tel:+33100000001", clickAndOpened(screen, R.id.assistance));
        assertEquals("android.intent.action.VIEW tel:+33100000000", clickAndOpened(screen, R.id.button_contact_us_tel));
        assertEquals(TutorialActivity.class.getName(), clickAndOpened(screen, R.id.button_tutorial));
        assertEquals(CguActivity.class.getName(), clickAndOpened(screen, R.id.button_term_of_use));
        assertEquals(WorkingHoursActivity.class.getName(), clickAndOpened(screen, R.id.button_working_hours));
        assertEquals(AppDiagnosisActivity.class.getName(), clickAndOpened(screen, R.id.button_diagnostic));
        assertTrue(clickAndOpened(screen, R.id.button_rate_app).startsWith("android.intent.action.VIEW market://details?id="));
        screen.findViewById(R.id.button_contact_us).performClick();
        assertEquals("contact@drivmeup.example", shadowOf(screen).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen.findViewById(R.id.button_participate).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals("support@drivmeup.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(EMAIL));

        AboutSettingsActivity about = start(AboutSettingsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.text_view_version)).getText().toString().startsWith("Version "));
        FaqActivity faq = start(FaqActivity.class);
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) faq.findViewById(R.id.faq_weview)).getLastLoadedUrl());
    }

    @Test
    public void aPasswordNeedsEightCharactersWithALetterAndADigit() {
        assertTrue(PasswordUtils.checkPasswordRequirement("longer123"));
        // "short12" has seven characters; "onlyletters" lacks a digit; "12345678" lacks a letter;
        // null is refused.
        assertFalse(PasswordUtils.checkPasswordRequirement("short12"));
        assertFalse(PasswordUtils.checkPasswordRequirement("onlyletters"));
        assertFalse(PasswordUtils.checkPasswordRequirement("12345678"));
        assertFalse(PasswordUtils.checkPasswordRequirement(null));
    }

    @Test
    public void aWrongOldPasswordShowsItsMessageAndAnEmailInUseKeepsTheDialogOpen() throws Exception {
        signIn();
        // A second driver whose app account uses bob's e-mail makes that address already taken for
        // the e-mail change below.
        local.server.registerDriver(API_KEY, "bob@example.com").data.put("app", new AppEndpoints.Account());
        AppEndpoints.account(local.server.drivers.get(1)).email = "bob@example.com";
        AccountSettingsActivity screen = start(AccountSettingsActivity.class);
        LinearLayout rows = screen.findViewById(R.id.textInputLayoutContainer);
        androidx.appcompat.app.AlertDialog dialog = open((EditTextSettings) rows.getChildAt(4));
        ((TextInputEditText) dialog.findViewById(R.id.edit_text_password_old)).setText("wrong-one1");
        ((TextInputEditText) dialog.findViewById(R.id.edit_text_password_new)).setText("longer123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong old password must bring up the wrong-password alert, and the account keeps its
        // original password.
        local.await(() -> app.getString(R.string.wrong_pwd_change).equals(alertMessage()));
        assertEquals(PASSWORD, account.password);

        edit((EditTextSettings) rows.getChildAt(2), R.id.edit_text_value, "bob@example.com");
        // The wait covers the e-mail PUT reaching the server. Idling the main looper then runs the
        // handling of its answer before the dialog is checked: it stays open, and the account's
        // e-mail is unchanged.
        local.await(() -> local.server.requests.stream().anyMatch(request -> request.startsWith("PUT /v2/driver/email")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(EMAIL, account.email);
    }

    @Test
    public void aRefusedRankingChoiceRevertsTheSwitchAndAnUntouchedNicknameLeavesAtOnce() throws Exception {
        // Logs in with no nickname, so the nickname row is left untouched.
        signIn(null);
        RankingSettingsActivity screen = start(RankingSettingsActivity.class);
        Switch ranking = screen.findViewById(R.id.switch_settings_ranking).findViewById(R.id.switch_view);
        // With the server stopped, the ranking request fails. After the alert is dismissed, the
        // switch is back off and the preference is still false. The server is restarted
        // afterwards.
        local.server.stop();
        ranking.performClick();
        local.await(() -> app.getString(R.string.ranking_status_change_failed).equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ranking.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rankingPref", false));
        local.server.start();

        // Clears the alerts seen so far, so the null check below only concerns what the back press
        // shows; with an untouched nickname it finishes without asking.
        ShadowAlertDialog.reset();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
