/*
 * Robolectric tests of the permissions UI. The first test checks that showPermissionViews opens
 * PermissionActivity only for the one permission still missing, and calls its listener once that
 * permission is granted. The second test checks the app diagnosis: the error flag and description,
 * the screen rows that follow the location setting, and the support mail that ends with the
 * description. setUp grants every permission behind the location, activity and background views.
 * This leaves only the Bluetooth scan and connect permissions ungranted.
 */
package com.melnebex.drivekit.permissionsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.graphical.DKColors;
import com.melnebex.drivekit.common.ui.graphical.DKFonts;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.utils.ContactType;
import com.melnebex.drivekit.permissionsutils.diagnosis.activity.AppDiagnosisActivity;
import com.melnebex.drivekit.permissionsutils.permissions.activity.PermissionActivity;
import com.melnebex.drivekit.permissionsutils.permissions.model.PermissionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsUITest {

    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        // Ignoring battery optimisations makes the BACKGROUND_TASK view count as satisfied, so it
        // is skipped like the granted ones.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // setupActivity drives the host through its lifecycle, so activities it starts are
        // recorded by its shadow and can be read back.
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @Test
    public void onlyTheMissingPermissionIsShownAskedAndThenTheListenerCalled() {
        // The one-element array lets the listener lambda set a flag while the array reference
        // stays effectively final.
        boolean[] finished = {false};
        PermissionsUtilsUI.INSTANCE.showPermissionViews(host, Arrays.asList(PermissionView.LOCATION, PermissionView.ACTIVITY,
                PermissionView.BACKGROUND_TASK, PermissionView.NEARBY_DEVICES), () -> finished[0] = true);

        // showPermissionViews only starts PermissionActivity. The test builds that activity from
        // the recorded intent to inspect and drive it.
        Intent started = shadowOf(host).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        // The first screen shows the nearby devices title, so the three views whose permissions
        // were granted in setUp were not shown.
        assertEquals(app.getString(R.string.dk_perm_utils_permissions_nearby_devices_title),
                ((TextView) screen.findViewById(R.id.text_view_permission_title)).getText().toString());

        screen.findViewById(R.id.button_request_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The nearby devices view asks for Bluetooth scan and then Bluetooth connect in one
        // request.
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
                Arrays.asList(request.requestedPermissions));
        // Asking is not enough; the listener waits for the result.
        assertFalse(finished[0]);

        // Permissions are granted before the result is delivered, so the activity's check after
        // the result sees them as granted. Each 0 in the results array is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // With no views left, the listener runs and the screen finishes.
        assertTrue(finished[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void diagnosisScreenListsStatesFollowsGpsAndMailsSupport() {
        // Colours and fonts are set up and the module is initialized before its diagnosis entry
        // point is used.
        DriveKitUI.INSTANCE.initialize(new DKColors(app), new DKFonts());
        PermissionsUtilsUI.INSTANCE.initialize();
        PermissionsUtilsUI.INSTANCE.configureBluetooth(false);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Turning location off makes location the only failing item here, so hasError is true and
        // later becomes false once location is turned back on.
        shadowOf(locationManager).setLocationEnabled(false);
        PermissionsUtilsUI.INSTANCE.configureContactType(new ContactType.EMAIL(new ContentMail() {
            public List<String> getRecipients() { return Collections.singletonList("help@example.com"); }
            public List<String> getBccRecipients() { return Collections.emptyList(); }
            public String getSubject() { return "Help"; }
            public String getMailBody() { return "Body\n"; }
            public boolean overrideMailBodyContent() { return false; }
        }));
        // A row reads the item title, " : ", then the OK or KO status string.
        String locationKo = app.getString(R.string.dk_perm_utils_app_diag_location_title) + " : "
                + app.getString(R.string.dk_perm_utils_app_diag_status_ko);
        assertTrue(PermissionsUtilsUI.INSTANCE.hasError(app));
        assertTrue(PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(app).contains(locationKo));

        DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint().startAppDiagnosisActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        AppDiagnosisActivity screen = Robolectric.buildActivity(AppDiagnosisActivity.class, started).setup().get();
        LinearLayout items = screen.findViewById(R.id.diagnosis_items);
        assertEquals(5, items.getChildCount());
        assertEquals(locationKo, ((TextView) items.getChildAt(0)).getText().toString());

        shadowOf(locationManager).setLocationEnabled(true);
        // The providers-changed broadcast is delivered on the main looper; idling it lets the
        // screen update the same first row in place.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) items.getChildAt(0)).getText().toString().endsWith(app.getString(R.string.dk_perm_utils_app_diag_status_ok)));
        assertFalse(PermissionsUtilsUI.INSTANCE.hasError(app));
        PermissionsUtilsUI.INSTANCE.configureBluetooth(true);
        assertEquals(6, PermissionsUtilsUI.INSTANCE.getDiagnosis(app).size());

        // With the EMAIL contact type, the contact button starts an ACTION_SENDTO intent.
        screen.findViewById(R.id.button_diagnosis_contact).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Since overrideMailBodyContent returns false, the mail text is the configured body
        // followed by the diagnosis description.
        assertEquals("Body\n" + PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(screen), mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
