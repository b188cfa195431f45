/*
 * Runs the four-step manual trip wizard against the local server. The steps are information
 * (addresses, duration, distance), conditions (weather and road context), maneuvers and
 * evaluation, and the validate button passes each one. The helpers answer the address picker in
 * its place, fill the duration and distance dialogs, and idle the main looper after each click so
 * that posted work runs before the next check. The tests cover a full entry reaching the server
 * and the SDK's list, the read-only synthesis mode, refused steps, a failed send that keeps the
 * screen open, and the confirmation asked before leaving. tearDown resets the SDK's driver data
 * for later test classes.
 */
package com.melnebex.view.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ManualTripActivityTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private LocalServer.Driver driver;

    @Before
    public void setUp() throws InterruptedException {
        driver = ManualTrips.signIn(local);
    }

    /** The stored trips would be counted by the next test class. */
    @After
    public void tearDown() {
        DriveKitDriverData.INSTANCE.reset();
    }

    private ManualTripActivity startWizard() {
        return Robolectric.buildActivity(ManualTripActivity.class, new Intent()).setup().get();
    }

    /**
     * Clicks, then runs everything queued on the main looper, so that toasts, dialogs and step
     * changes posted by the click can be seen by the next assertion.
     */
    private static void click(ManualTripActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address picker answers step 01 as it does once an address is chosen. */
    private static void pickAddress(ManualTripActivity activity, int field, String address, String city) {
        click(activity, field);
        // The address field opens the geocoding screen for a result instead of taking typed text;
        // the test checks that this screen is the target and answers in its place.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ForwardGeocodingActivity.class.getName(), picker.getComponent().getClassName());
        // The result code is the geocoding screen's success constant, and the extras carry the
        // full address, the city and coordinates; the wizard then shows the full address in the
        // field, as the first test checks.
        shadowOf(activity).receiveResult(picker, ForwardGeocodingActivity.REQUEST_CODE_SUCCESS, new Intent()
                .putExtra("addressFullExtra", address).putExtra("addressCityExtra", city)
                .putExtra("addressLatitudeExtra", 45.7).putExtra("addressLongitudeExtra", 4.8));
    }

    /**
     * Fills step 01 completely. minutes is split between the two pickers, so 90 gives 1 hour and
     * 30 minutes. km is typed as text, and in the first test 20 km is stored as a distance of
     * 20000 while 30 minutes is sent as a duration of 1800.
     */
    private static void fillInformation(ManualTripActivity activity, int minutes, String km) {
        pickAddress(activity, R.id.edit_text_manual_trip_departure, "2 place Bellecour, Lyon", "Lyon");
        pickAddress(activity, R.id.edit_text_manual_trip_arrival, "1 rue de la Gare, Villeurbanne", "Villeurbanne");
        click(activity, R.id.edit_text_manual_trip_duration);
        // The duration dialog is the latest one shown; the idle in click() has let it appear.
        AlertDialog duration = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) duration.findViewById(R.id.number_picker_hours)).setValue(minutes / 60);
        ((NumberPicker) duration.findViewById(R.id.number_picker_minutes)).setValue(minutes % 60);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.edit_text_manual_trip_distance);
        AlertDialog distance = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) distance.findViewById(R.id.edit_text_field)).setText(km);
        distance.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once more so the distance dialog's positive click is applied before the caller
        // validates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTripEnteredInTheFourStepsIsSentAndListed() throws InterruptedException {
        ManualTripActivity activity = startWizard();
        fillInformation(activity, 30, "20");
        assertEquals("2 place Bellecour, Lyon", ((TextView) activity.findViewById(R.id.edit_text_manual_trip_departure)
                .findViewById(R.id.text_view_value)).getText().toString());
        // Validating step 01 moves on to the conditions step, where the weather and context radios
        // are.
        click(activity, R.id.button_validate);

        click(activity, R.id.radio_weather_rain);
        click(activity, R.id.radio_context_urban);
        click(activity, R.id.button_validate);

        // Each plus click on the roundabout row adds one, so two clicks give the 2 roundabouts
        // asserted below.
        View roundabout = activity.findViewById(R.id.trip_maneuver_item_roundabout);
        roundabout.findViewById(R.id.button_plus).performClick();
        roundabout.findViewById(R.id.button_plus).performClick();
        click(activity, R.id.button_validate);

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.edit_text_comment)).setText("smooth");
        click(activity, R.id.button_validate);
        // Validating the evaluation step sends the trip. The activity finishes after a successful
        // send but stays open after a failed one (see aTripTheServerDidNotGetCanBeSentAgain), so
        // the test waits for it to finish.
        local.await(activity::isFinishing);

        // Takes the first manual trip the server stored for this driver; this test sends only one.
        JsonObject sent = DriverDataEndpoints.manualTrips(driver).values().iterator().next();
        assertEquals("Villeurbanne", sent.getAsJsonObject("informationData").get("arrivalCity").getAsString());
        assertEquals(1800, sent.getAsJsonObject("informationData").get("duration").getAsInt());
        // The rain radio is sent as weather 3.
        assertEquals(3, sent.getAsJsonObject("conditionData").get("weather").getAsInt());
        List<DKManualTrip> listed = new ManualTripManager().getManualTrips();
        assertEquals(1, listed.size());
        assertEquals(20000, listed.get(0).getDistance(), 0);
        assertEquals(2, listed.get(0).getManeuverData().getNbRoundAbouts());
        assertEquals("smooth", listed.get(0).getEvaluationData().getComment());
        assertEquals(4, listed.get(0).getEvaluationData().getEvaluation());
    }

    @Test
    public void theManeuverSynthesisAddsUpEveryTripAndCannotBeChanged() throws InterruptedException {
        // Two trips with 3 and 2 roundabouts, so the synthesis should show their sum, 5.
        ManualTrips.add(local, 5, 3);
        ManualTrips.add(local, 2, 2);
        // tripViewModeExtra opens the wizard read-only: the roundabout counter shows the total,
        // and both the plus button and the validate button are hidden.
        ManualTripActivity activity = Robolectric.buildActivity(ManualTripActivity.class,
                new Intent().putExtra("tripViewModeExtra", true)).setup().get();

        View roundabout = activity.findViewById(R.id.trip_maneuver_item_roundabout);
        assertEquals("5", ((TextView) roundabout.findViewById(R.id.text_view_counter)).getText().toString());
        assertEquals(View.GONE, roundabout.findViewById(R.id.button_plus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_validate).getVisibility());
    }

    @Test
    public void anIncompleteOrImplausibleStepDoesNotGoForward() {
        ManualTripActivity activity = startWizard();
        // Validating an empty first step is refused with the all-fields-required toast.
        click(activity, R.id.button_validate);
        assertEquals(activity.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());

        // 1 km in an hour, then 200 km in an hour
        fillInformation(activity, 60, "1");
        // Both speeds are refused, 1 km/h as too low and 200 km/h as too high, while the 50 km/h
        // entry below passes. Each call to fillInformation overwrites the same fields because the
        // wizard is still on step 01.
        click(activity, R.id.button_validate);
        assertEquals(activity.getString(R.string.distance_duration_threshold_low), ShadowToast.getTextOfLatestToast());
        fillInformation(activity, 60, "200");
        click(activity, R.id.button_validate);
        assertEquals(activity.getString(R.string.distance_duration_threshold_high), ShadowToast.getTextOfLatestToast());
        // The test takes the departure field still being found as the sign that step 01 is still
        // shown.
        assertNotNull(activity.findViewById(R.id.edit_text_manual_trip_departure));

        fillInformation(activity, 60, "50");
        click(activity, R.id.button_validate);
        // the conditions need a weather and a road context
        click(activity, R.id.radio_weather_sun);
        click(activity, R.id.button_validate);
        assertEquals(activity.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        // The context radio group still being present shows that the wizard stayed on the
        // conditions step.
        assertNotNull(activity.findViewById(R.id.radio_group_context));
    }

    @Test
    public void aTripTheServerDidNotGetCanBeSentAgain() throws InterruptedException {
        ManualTripActivity activity = startWizard();
        fillInformation(activity, 30, "20");
        click(activity, R.id.button_validate);
        click(activity, R.id.radio_weather_sun);
        click(activity, R.id.radio_context_urban);
        click(activity, R.id.button_validate);
        click(activity, R.id.button_validate);
        // Stopping the server after the first three steps makes only the final send fail.
        local.server.stop();
        click(activity, R.id.button_validate);
        // The failure shows up as the unknown_error toast; the test waits for it because the send
        // is not finished when the click returns.
        local.await(() -> activity.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // The validate button is clickable again so the same entry can be sent once more, and the
        // local manual trip list stays empty.
        assertTrue(activity.findViewById(R.id.button_validate).isClickable());
        assertTrue(new ManualTripManager().getManualTrips().isEmpty());
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        ManualTripActivity activity = startWizard();
        // One picked address is enough for the wizard to count as changed.
        pickAddress(activity, R.id.edit_text_manual_trip_departure, "2 place Bellecour, Lyon", "Lyon");
        // Back does not finish the activity while the confirmation dialog is open; only its
        // positive button lets the activity finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
