/*
 * Drives the trip detail screen against the local server. setUp signs the SDK in as a driver, and
 * each test opens the screen on a trip id: a manual trip created through the SDK, or a recorded
 * trip saved straight to the local trip database. The first test follows an edit from step 04 into
 * the manual trip editor. It checks that the new rating reaches the server, the local manual trip
 * store and, after the screen restarts, the screen itself. tearDown resets the SDK's driver data
 * so that later test classes start without these trips.
 */
package com.melnebex.view.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.view.trip.activity.DriverBookTripDetailActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriverBookTripDetailActivityTest {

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

    /**
     * Builds the detail screen for one trip id. manual is true for a trip made with
     * ManualTrips.add and false for one saved with DbTripAccess, as the two tests use it.
     */
    private static ActivityController<DriverBookTripDetailActivity> detail(String itinId, boolean manual) {
        return Robolectric.buildActivity(DriverBookTripDetailActivity.class,
                new Intent().putExtra("itinIdExtra", itinId).putExtra("manualTripExtra", manual)).setup();
    }

    @Test
    public void aTripsDriverBookIsReadAndOneStepEditedThroughTheSdk() throws InterruptedException {
        // A trip that started 3 hours ago with one roundabout; ManualTrips.add gives it an
        // evaluation of 3, which the rating bar shows first.
        String tripId = ManualTrips.add(local, 3, 1);
        ActivityController<DriverBookTripDetailActivity> controller = detail(tripId, true);
        DriverBookTripDetailActivity activity = controller.get();
        assertEquals("2 place Bellecour, Lyon", ((TextView) activity.findViewById(R.id.edit_text_manual_trip_departure)
                .findViewById(R.id.text_view_value)).getText().toString());
        assertEquals(3, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0);

        activity.findViewById(R.id.driver_book_step_04).findViewById(R.id.image_view_edit).performClick();
        // The pencil starts the editor for a result. Robolectric only records that start, so the
        // test takes the intent from the shadow and builds the editor with it by hand.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        ManualTripActivity editor = Robolectric.buildActivity(ManualTripActivity.class, edit).setup().get();
        ((RatingBar) editor.findViewById(R.id.rating_bar)).setRating(5);
        editor.findViewById(R.id.button_validate).performClick();
        // The update has not reached the server when the click returns; waiting for the editor to
        // finish lets the server and the local store be read.
        local.await(editor::isFinishing);

        assertEquals(5, DriverDataEndpoints.manualTrips(driver).get(tripId).getAsJsonObject("evaluationData").get("evaluation").getAsInt());
        assertEquals(5, new ManualTripManager().getManualTrip(tripId).getEvaluationData().getEvaluation());
        // After a stop and restart the bar shows 5, not the 3 it showed at first, so the screen
        // picks up the edit when it comes back.
        controller.pause().stop().restart().start().resume();
        assertEquals(5, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0);
    }

    @Test
    public void aRecordedTripKeepsItsInformationAndConditionsLocked() {
        // The recorded trip is saved to the local trip database and never goes through the server.
        DBTrip trip = new DBTrip("recorded-1");
        trip.setEndDate(new Date());
        trip.setDepartureCity("Lyon");
        DbTripAccess.INSTANCE.saveTrip(trip);
        DriverBookTripDetailActivity activity = detail("recorded-1", false).get();

        // For a recorded trip, steps 01 and 02 hide their edit pencil while steps 03 and 04 keep
        // it.
        assertEquals(View.GONE, activity.findViewById(R.id.driver_book_step_01).findViewById(R.id.image_view_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.driver_book_step_02).findViewById(R.id.image_view_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driver_book_step_03).findViewById(R.id.image_view_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driver_book_step_04).findViewById(R.id.image_view_edit).getVisibility());
    }
}
