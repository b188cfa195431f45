/*
 * Provides a common base for the app's screens, adding toolbar wiring, dialog helpers, diagnostics
 * and navigation shortcuts on top of AppCompatActivity. Every setContentView override rebinds the
 * toolbar views, so the title and loader helpers work only once a layout with those ids is set.
 * The alert dialog overloads share one mAlertDialog reference, which hideAlertDialog and onStop
 * dismiss; the progress dialog is created once and reused. onCreate caches GPS, Bluetooth and
 * network states in protected fields, and startLiveTrip later reads the cached GPS flag. The
 * remaining methods build intents that open other activities, the home screen with extras,
 * external URLs or the store.
 */
package com.melnebex.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper;
import com.melnebex.drivekit.permissionsutils.diagnosis.model.SensorType;
import com.melnebex.drivekit.permissionsutils.permissions.receiver.SensorsReceiver;
import com.melnebex.drivekit.vehicle.ui.beacon.activity.BeaconActivity;
import com.melnebex.drivekit.vehicle.ui.beacon.viewmodel.BeaconScanType;
import com.melnebex.drivekit.vehicle.ui.picker.activity.VehiclePickerActivity;
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.cgu.CguActivity;
import com.melnebex.view.coaching.activity.CoachingMessageDetailActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.WebviewActivity;
import com.melnebex.view.home.controller.CoachingController;
import com.melnebex.view.live.activity.LiveActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /*********************************************************
     * ENUM
     *********************************************************/

    public enum ToolbarBackButtonBehavior {
        /**
         * BACK_SIMPLE routes the toolbar home button through onBackPressed; BACK_FINISH finishes
         * the activity directly.
         */
        BACK_SIMPLE, BACK_FINISH
    }

    /*********************************************************
     * ATTRIBUTES
     *********************************************************/

    // ui
    private AlertDialog mAlertDialog;
    /**
     * Built lazily by the first showProgressDialog call and kept for reuse, so hideProgressDialog
     * only dismisses it and never clears it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * These four toolbar views are looked up again after each setContentView; any of them is null
     * when the current layout lacks the matching id.
     */
    private Toolbar toolbar;
    private ProgressBar mToolbarLoader;
    private Button mToolbarButton;
    private TextView textViewTitle;
    /**
     * Read by onOptionsItemSelected to pick what the toolbar home button does.
     */
    private final ToolbarBackButtonBehavior toolbarBackButtonBehavior = ToolbarBackButtonBehavior.BACK_SIMPLE;

    // utils
    private AppPreferencesUtils preferencesUtils;

    // diagnostics
    protected boolean gpsState;
    /**
     * These three flags hold the values from the last refreshDiagnosticStates call, not live
     * readings, so subclasses must refresh them to see changes made since onCreate.
     */
    protected boolean bluetoothState;
    protected boolean networkState;
    protected SensorsReceiver sensorsReceiver;

    /**
     * Public flag reset to false each time the activity is created; this class never reads it.
     */
    public boolean mLoginRetry;

    /*********************************************************
     * LIFE CYCLE
     *********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any rating or vehicle picker helper runs, because those read
        // preferences through this field.
        preferencesUtils = AppPreferencesUtils.getInstance(this);

        // Locks every subclass to portrait unless the subclass requests another orientation after
        // this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLoginRetry = false;

        // Runs once per creation, which leaves the diagnostic fields filled before a subclass's
        // onCreate body continues after super.onCreate.
        refreshDiagnosticStates();

    }

    /*********************************************************
     * SETCONTENTVIEW OVERRIDE
     *********************************************************/

    private void onPostSetContentView() {
        // Called after every setContentView overload, so the fields always follow the layout that
        // is currently set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarLoader = (ProgressBar) findViewById(R.id.toolbar_loader);
        mToolbarButton = (Button) findViewById(R.id.toolbar_right_button);

        if (toolbar != null) {
            // Installs the layout's toolbar as the support action bar, which is what makes
            // getSupportActionBar non-null for the helpers below.
            setSupportActionBar(toolbar);
            textViewTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                // The built-in title is cleared and hidden so only the custom toolbar_title
                // TextView shows text, filled by setTitle through setActionBarTitle.
                supportActionBar.setTitle("");
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);
        // Each overload runs the lookup only after super has inflated the view, since findViewById
        // would find nothing earlier.
        onPostSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onPostSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onPostSetContentView();
    }

    /*********************************************************
     * TOOLBAR
     *********************************************************/

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title into the custom toolbar TextView, because the action bar's own title
        // display is turned off.
        setActionBarTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The resource id is resolved here so setActionBarTitle always receives text.
        setActionBarTitle(getString(titleId));
    }

    /**
     * Does nothing when the layout had no toolbar or the toolbar had no toolbar_title view.
     */
    private void setActionBarTitle(CharSequence title) {
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the id the action bar gives the up/back arrow shown by
        // setToolbarBackButtonVisible.
        if (item.getItemId() == android.R.id.home) {
            if (toolbarBackButtonBehavior == ToolbarBackButtonBehavior.BACK_SIMPLE) {
                onBackPressed();
            } else {
                finish();
            }
        }

        // The call still falls through to super, so the result comes from the framework even after
        // the back action has run.
        return super.onOptionsItemSelected(item);
    }

    /*********************************************************
     * DIALOG (Progress / Alert)
     *********************************************************/

    public void showProgressDialog(String loadingText) {
        // The dialog is built only on the first call. Later calls reuse it with the
        // loadingText passed to that call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(loadingText);

        mProgressDialog.show();
    }

    /**
     * Safe to call before any progress dialog exists, and onStop calls it on every stop.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the given view, so the view must be attached to a window for
            // the keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View etPassword) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles rather than shows, so calling this while the keyboard is already open hides
            // it.
            imm.toggleSoftInputFromWindow(etPassword.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void showAlertDialog(String title, String text, String positiveText, DialogInterface.OnClickListener positiveButtonListener, String negativeText, DialogInterface.OnClickListener negativeButtonListener, String neutralText, DialogInterface.OnClickListener neutralButtonListener) {
        // Each overload replaces mAlertDialog without dismissing the previous one, so
        // hideAlertDialog and onStop can only close the newest dialog.
        mAlertDialog = new AlertDialog.Builder(this, R.style.ProgressDialogStyle).create();
        mAlertDialog.setIcon(R.mipmap.ic_launcher);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(text);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveButtonListener);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeButtonListener);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralButtonListener);
        mAlertDialog.show();

    }

    /**
     * Builds a dialog from the layout_alert_dialog_with_icon layout. A drawable of 0 leaves the
     * image view as the layout defines it, an empty title skips both title and launcher icon, and
     * empty text leaves the layout's text view untouched.
     */
    public void showAlertDialog(String title, String text, int drawable, String positiveText, DialogInterface.OnClickListener positiveButtonListener, String negativeText, DialogInterface.OnClickListener negativeButtonListener) {

        // Unlike the other overloads, this builder uses the default dialog theme rather than
        // ProgressDialogStyle.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.layout_alert_dialog_with_icon, null);
        TextView tvText = (TextView) mView.findViewById(R.id.text_view_alert_dialog_text);
        ImageView ivImage = (ImageView) mView.findViewById(R.id.image_view_alert_dialog_image);

        mBuilder.setView(mView);
        mBuilder.setCancelable(false);

        if (drawable != 0) {
            ivImage.setImageDrawable(ContextCompat.getDrawable(this, drawable));
        }

        if (!TextUtils.isEmpty(title)) {
            mBuilder.setIcon(R.mipmap.ic_launcher);
            mBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }

        mBuilder.setPositiveButton(positiveText, positiveButtonListener);
        mBuilder.setNegativeButton(negativeText, negativeButtonListener);

        mAlertDialog = mBuilder.create();
        mAlertDialog.show();

    }

    public void showAlertDialog(String title, String text, String positiveText, DialogInterface.OnClickListener positiveButtonListener, String negativeText, DialogInterface.OnClickListener negativeButtonListener) {
        mAlertDialog = new AlertDialog.Builder(this, R.style.ProgressDialogStyle).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setIcon(R.mipmap.ic_launcher);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(text);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveButtonListener);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeButtonListener);
        mAlertDialog.show();
    }

    /**
     * The only overload that lets the caller choose whether back press or an outside tap closes
     * the dialog.
     */
    public void showAlertDialog(String title, String text, boolean cancelable, String positiveText, DialogInterface.OnClickListener positiveButtonListener) {
        mAlertDialog = new AlertDialog.Builder(this, R.style.ProgressDialogStyle).create();
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setIcon(R.mipmap.ic_launcher);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(text);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveButtonListener);
        mAlertDialog.show();
    }

    public void showAlertDialog(String title, String text) {
        // Shorthand for a non-cancelable plain-text dialog with the launcher icon and no error
        // code.
        showAlertDialog(title, text, null, false, true, false);
    }

    /**
     * Builds a single-OK dialog whose button dismisses it. errorCode, when non-null, is appended
     * to the text; html switches the message to parsed HTML; icon adds the launcher icon.
     */
    public void showAlertDialog(String title, String text, Integer errorCode, boolean html, boolean icon, boolean cancelable) {
        mAlertDialog = new AlertDialog.Builder(this, R.style.ProgressDialogStyle).create();
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setTitle(title);
        if (icon)
            mAlertDialog.setIcon(R.mipmap.ic_launcher);

        if (errorCode != null) {
            // The code is formatted into the error_code string and appended after a space, so text
            // "Failed" with code 42 becomes "Failed" followed by a space and the formatted
            // error_code text for 42.
            text = text + String.format(" " + getString(R.string.error_code), errorCode);
        }

        if (html) {
            // The appended error code passes through the HTML parser as well, since it has already
            // been joined to the text.
            mAlertDialog.setMessage(Html.fromHtml(text));
        } else {
            mAlertDialog.setMessage(text);
        }
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> mAlertDialog.dismiss());
        // Showing a dialog on an activity that is finishing can fail, so the dialog is built but
        // not shown in that case.
        if (!isFinishing()) {
            mAlertDialog.show();
        }
    }

    /**
     * Closes only the dialog held in mAlertDialog; dialogs built elsewhere, such as the trip
     * advice dialog, are not affected.
     */
    public void hideAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /*********************************************************
     * RATE APP
     *********************************************************/

    public boolean hasEnoughDataToRateApp() {
        // Both thresholds must be met and the user must not have acted on the rating dialog yet.
        // For example, distance 620 with 48 trips gives false because the counter is below 50.
        float totalDistance = preferencesUtils.getTripsTotalDistancePref();
        int totalCounter = preferencesUtils.getTripsTotalCounterPref();
        boolean hasClickedRateApp = preferencesUtils.getHasClickedRateAppPref();
        return (totalDistance >= 500 && totalCounter >= 50 && !hasClickedRateApp);
    }

    public void showRatingAppAlertDialog() {

        String title = getString(R.string.rate_us);
        // The app name is formatted into the description text using the device's default locale.
        String text = String.format(Locale.getDefault(), getString(R.string.rate_app_description_android), getString(R.string.app_name));
        String rateAppLabel = getString(R.string.button_rate_app);
        String notNowLabel = getString(R.string.button_cancel);

        // Both buttons mark the dialog as consumed first, so hasEnoughDataToRateApp returns false
        // from then on whatever the user picks.
        DialogInterface.OnClickListener rateAppButtonListener = (dialog, id) -> {

            // user consumed rating dialog
            userConsumedRateAppDialog();

            hideAlertDialog();
            String url = "https://play.google.com/store/apps/details?id=";
            try {
                getApplicationContext().getPackageManager().getPackageInfo("com.android.vending", 0);
                url = "market://details?id=";
            } catch (PackageManager.NameNotFoundException e) {
                // package not found: keep the web store url
            }
            // The app's own package name completes either URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + getApplicationContext().getPackageName()));
            // NEW_TASK is required because the activity is started from the application context
            // rather than from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            hideAlertDialog();
        };

        DialogInterface.OnClickListener notNowButtonListener = (dialog, id) -> {
            // user consumed rating dialog
            userConsumedRateAppDialog();
            hideAlertDialog();
        };

        showAlertDialog(title, text, rateAppLabel, rateAppButtonListener, notNowLabel, notNowButtonListener);
    }

    /**
     * Persists the flag that hasEnoughDataToRateApp checks, so the prompt is not offered again.
     */
    private void userConsumedRateAppDialog() {
        preferencesUtils.setHasClickedRateAppPref(true);
    }

    /*********************************************************
     * LIFE CYCLE
     *********************************************************/

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses open dialogs when the activity stops, so a stale dialog does not stay attached
        // to a window that is no longer visible.
        hideAlertDialog();
        hideProgressDialog();


    }

    /*********************************************************
     * CONNECTION
     *********************************************************/
    public void tryLogin(String email, String password, Login.LoginListener listener) {
        Driver driver = new Driver(email, password);
        Login login = new Login();
        // Login runs through Login with the application context, and results arrive only through
        // the listener passed in.
        login.melnebexLogin(driver, listener, getApplication());
    }

    /*********************************************************
     * GET INFO
     *********************************************************/

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarBackButtonVisible(boolean visible) {

        // Requires a support action bar, which exists only after setContentView found R.id.toolbar
        // or the theme supplies one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        getSupportActionBar().setDisplayShowHomeEnabled(visible);

    }

    /*********************************************************
     * VISIBILITY HELPER
     *********************************************************/

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        // Ids not present in the current layout are skipped without error.
        for (int id : ids) {
            if (findViewById(id) != null) {
                findViewById(id).setOnClickListener(listener);
            }
        }
    }

    /**
     * Unlike the id-based click helper, this one expects every id to exist in the layout.
     */
    public void setVisibility(int visibility, int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(visibility);
        }
    }

    /**
     * Every view passed must be non-null.
     */
    public void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    /*********************************************************
     * NAVIGATION HELPER
     *********************************************************/

    public void showToolbarLoader() {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        // A zero delay still defers the change until after the current message finishes; it needs
        // the layout to contain toolbar_loader.
        handler.postDelayed(() -> {
            mToolbarLoader.setVisibility(View.VISIBLE);
        }, 0);

    }

    public void hideToolbarLoader() {

        Handler handler = new Handler();
        // Same deferral as showToolbarLoader, so a show and hide called in sequence on one thread
        // apply in that order.
        handler.postDelayed(() -> {
            mToolbarLoader.setVisibility(View.GONE);
        }, 0);

    }

    public Button getToolbarButton() {
        return mToolbarButton;
    }

    /*********************************************************
     * DIAGNOSTIC METHODS
     *********************************************************/

    protected void refreshDiagnosticStates() {
        // Fills the cached flags that startLiveTrip and subclasses read afterwards.
        gpsState = DiagnosisHelper.INSTANCE.isSensorActivated(this, SensorType.GPS);
        bluetoothState = DiagnosisHelper.INSTANCE.isSensorActivated(this, SensorType.BLUETOOTH);
        networkState = DiagnosisHelper.INSTANCE.isNetworkReachable(this);

        boolean btNeeded;
        // Bluetooth is treated as needed for LOST_AND_FOUND regardless of vehicles; otherwise it
        // is needed only when at least one vehicle uses beacon or Bluetooth detection.
        if(TechnicalName.getCurrent() == TechnicalName.LOST_AND_FOUND){
            btNeeded = true;
        }else{
            List<Vehicle> vehiclesBeacon = VehicleManager.getVehiclesByDetectionMode(DetectionMode.BEACON);
            List<Vehicle> vehicles = VehicleManager.getVehiclesByDetectionMode(DetectionMode.BLUETOOTH);
            btNeeded = (vehiclesBeacon.size() > 0 || vehicles.size() > 0);
        }

        // Passes the decision to the permissions UI so its Bluetooth checks match the current
        // vehicle setup.
        PermissionsUtilsUI.INSTANCE.configureBluetooth(btNeeded);
    }

    /*********************************************************
     * CUSTOM NAVIGATION METHODS
     *********************************************************/

    protected void displayVehiclesList() {
        VehicleUIEntryPoint vehicleUIEntryPoint = DriveKitNavigationController.INSTANCE.getVehicleUIEntryPoint();
        // Does nothing when no vehicle UI entry point has been registered with the navigation
        // controller.
        if (vehicleUIEntryPoint != null) {
            vehicleUIEntryPoint.startVehicleListActivity(this);
        }
    }

    protected void displayVehiclePicker() {
        // The callback runs after a vehicle is chosen; on the first connection it opens
        // HomeActivity, otherwise the picker just closes.
        VehiclePickerActivity.Companion.launchActivity(this, null, (newVehicle) -> {
            if (preferencesUtils.getFirstConnectionPref()) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // The callback's function type expects a return value, and null is returned because
            // nothing is needed.
            return null;
        });
    }

    protected void displayBeaconDiagnostic() {

        Beacon beacon = null;
        String proximityUuidDev = "";
        // The vehicle scan keeps vehicle order and stops at the first vehicle whose beacon has a
        // non-empty proximity UUID. A Beacon is built from that UUID alone so the diagnostic scan
        // looks for it.
        if(TextUtils.isEmpty(proximityUuidDev)){
            // retrieve first vehicle with a beacon and pre scan this proximity UUID
            List<Vehicle> vehicles = DbVehicleAccess.INSTANCE.findVehicles().execute();
            for (Vehicle vehicle : vehicles){
                if(vehicle.getBeacon() != null){
                    String proximityUuid = vehicle.getBeacon().getProximityUuid();
                    if(!TextUtils.isEmpty(proximityUuid)){
                        beacon = new Beacon(proximityUuid, -1, -1, "");
                        break;
                    }
                }
            }
        }else{
            beacon = new Beacon(proximityUuidDev, -1, -1, "");
        }
        // When no vehicle has a usable beacon UUID, beacon is still null when the diagnostic
        // screen launches.
        BeaconActivity.Companion.launchActivity(this, BeaconScanType.DIAGNOSTIC, null, beacon);
    }

    protected void dispatchToCoachingMessage(String refId, DKCoachingType type){
        // For REPORT_AND_ADVICE the given refId is replaced by the id of the first advice message,
        // if any exist; with an empty list the caller's refId is kept.
        if(type == DKCoachingType.REPORT_AND_ADVICE) {
            List<CoachingMessage> messages = CoachingController.getInstance().getAdviceMessages();
            if(!messages.isEmpty()) {
                refId = messages.get(0).getMessageId();
            }
        }
        Intent intent = new Intent(this, CoachingMessageDetailActivity.class);
        intent.putExtra("from_notification", true);
        intent.putExtra("item_id", refId);
        // The detail screen receives the coaching type as its raw value from getType, not as the
        // enum.
        intent.putExtra("INTENT_COACHING_TYPE", type.getType());
        startActivity(intent);
    }

    protected void dispatchToChallengeParticipation(String challengeId) {
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity is given the class name of the fragment it should show, together with the
        // challenge id.
        intent.putExtra("fragment_classname", ChallengeParticipationFragment.class.getName());
        intent.putExtra("challenge-id-extra", challengeId);
        startActivity(intent);
    }

    protected void dispatchToRedirectUrl(String url) {
        Intent intent = new Intent(this, HomeActivity.class);
        // With an empty or null url, HomeActivity opens without the redirect extra.
        if(!TextUtils.isEmpty(url)) {
            intent.putExtra("redirect_url_extra", url);
        }
        startActivity(intent);
    }

    protected void dispatchToBadgesList() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("fragment_classname", BadgesListFragment.class.getName());
        intent.putExtra("from_notification", true);
        startActivity(intent);
    }

    protected void dispatchToVehiclesList() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("fragment_classname", VehiclesListFragment.class.getName());
        intent.putExtra("from_notification", true);
        startActivity(intent);
    }

    /**
     * Uses its own local dialog rather than mAlertDialog, so hideAlertDialog and onStop do not
     * close it; only its Close button does.
     */
    protected void displayTripAdvice(BaseTripAdvice tripAdvice) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.alert_dialog_trip_hint, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setPositiveButton(getResources().getText(R.string.close), (dialogInterface, i) -> dialogInterface.dismiss());
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView title = (TextView) layoutView.findViewById(R.id.alert_dialog_hint_header);
        TextView content = (TextView) layoutView.findViewById(R.id.alert_dialog_hint_content);
        title.setText(tripAdvice.getTitle());
        // The advice message is parsed as HTML, while the title is shown as plain text.
        content.setText(Html.fromHtml(tripAdvice.getMessage()));
        alertDialog.show();

    }

    /*********************************************************
     * EXTERNAL NAVIGATION METHODS
     *********************************************************/

    public void handlePrivacyPolicy() {
        String url = getString(R.string.privacy_policy_url);
        // A non-empty privacy_policy_url resource opens externally; when it is empty, the in-app
        // WebviewActivity shows a fixed policy URL instead.
        if (!TextUtils.isEmpty(url)) {
            launchContactUrlIntent(url);
        } else {
            Intent privacyIntent = new Intent(this, WebviewActivity.class);
            privacyIntent.putExtra("titleExtra", getString(R.string.button_privacy_policy));
            privacyIntent.putExtra("urlExtra", "https://info.example/privacy-policy/");
            privacyIntent.putExtra("tagExtra", "settings-about-privacy");
            startActivity(privacyIntent);
        }
    }

    protected void handleCgu() {

        // Opens CguActivity with fromUrl set to false.
        launchCgu(false);
    }

    public void launchContactUrlIntent(String url) {
        // Empty or null URLs are ignored, so nothing starts.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Static, so it can be built without an activity. The package id in the URI is fixed rather
     * than read from the running app.
     */
    public static Intent buildPlayStoreIntent() {
        Uri uri = Uri.parse("market://details?id=com.example.app");
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        goToPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return goToPlayStore;
    }

    private void launchCgu(boolean fromSidebar) {
        Intent intent = new Intent(this, CguActivity.class);
        // The boolean is passed under the extra key fromUrl.
        intent.putExtra("fromUrl", fromSidebar);
        startActivity(intent);
    }

    protected void launchPersonalArea() {

        String personalAreUrl = getString(R.string.url_personnal_area);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String url;

        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            // For ALTIMA the stored token is appended to the base URL; a missing preference
            // appends an empty string, leaving the base URL as it is.
            url = personalAreUrl + preferences.getString("altimaTokenPref", "");
        } else {
            url = personalAreUrl;
        }

        Intent goToPersonnalAreaIntent = new Intent(Intent.ACTION_VIEW);
        goToPersonnalAreaIntent.setData(Uri.parse(url));
        startActivity(goToPersonnalAreaIntent);

    }

    /**
     * Unlike launchContactUrlIntent, this does no emptiness check on url before parsing it.
     */
    protected void launchExternalUrl(String url) {

        Intent goToURIIntent = new Intent(Intent.ACTION_VIEW);
        goToURIIntent.setData(Uri.parse(url));
        startActivity(goToURIIntent);
    }

    protected void startLiveTrip() {
        // Uses the GPS flag cached by the last refreshDiagnosticStates, so turning location on
        // after that call still shows the alert until the state is refreshed.
        if (gpsState) {
            Intent intent = new Intent(this, LiveActivity.class);
            startActivity(intent);
        }else {
            new AlertDialogUtils.AlertBuilder().<AlertDialogUtils.AlertBuilder>init(this)
                    .iconResId(R.mipmap.ic_launcher)
                    .cancelable(true)
                    .positiveButton(getString(R.string.dk_perm_utils_app_diag_loc_sensor_link), (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    )
                    .negativeButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                    .title(getString(R.string.dk_perm_utils_app_diag_loc_sensor_title))
                    .message(getString(R.string.gps_deactivated, getString(R.string.app_name)))
                    .show();
        }

    }

    /*********************************************************
     * STATIC METHODS
     *********************************************************/

    public static void dispatchToConnection(Context context) {
        // Static so it can be called from any Context, such as a non-activity component.
        launchActivity(context, LoginChooserActivity.class);
    }

    public static void launchActivity(Context context, Class<?> cls) {
        // A context that is not an activity needs NEW_TASK to start an activity, and this helper
        // does not add it.
        context.startActivity(new Intent(context, cls));
    }


    public static void showSnackBar(String text, CoordinatorLayout coordinatorLayout) {
        // LENGTH_LONG is used, and no action button is attached.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void trackScreenView(String screenName, String className) {
        // Tracking is silently skipped when the application is not a MelneBexApplication.
        if (getApplication() instanceof MelneBexApplication) {
            MelneBexApplication application = (MelneBexApplication) getApplication();
            application.trackScreen(screenName, className);
        }
    }


}
