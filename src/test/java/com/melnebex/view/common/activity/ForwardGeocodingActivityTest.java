/*
 * Tests the address picker reached from the manual trip wizard. Typed searches go to a Robolectric
 * shadow of Geocoder that filters a static list of places, and the recent list is built from
 * stored trips. A search is run by typing, clicking and waiting until the latest dialog is no
 * longer showing. A chosen row finishes the picker with the coordinates and full address as result
 * extras, which the wizard then receives as a started-for-result activity would. The places list
 * is cleared before each test and the stored trips are reset after it.
 */
package com.melnebex.view.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.view.trip.ManualTrips;
import com.melnebex.view.trip.activity.ManualTripActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForwardGeocodingActivityTest.PlacesGeocoder.class)
public class ForwardGeocodingActivityTest {

    /**
     * The geocoding service of a device, for the screen's blocking search (Robolectric's own shadow answers only
     * the listener form): the places whose address line holds the name. It notes whether the main thread asked.
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Shared by every shadow instance and by the test, since it is static; setUp clears it so
         * the places of one test never reach the next.
         */
        static final List<Address> PLACES = new ArrayList<>();
        /**
         * Written by whichever thread runs the lookup and read by the test thread, hence volatile;
         * it holds only the answer of the last call.
         */
        static volatile boolean askedOnMainThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // On a worker thread without a looper, myLooper() returns null, so the flag becomes
            // false.
            askedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES) {
                if (place.getAddressLine(0).contains(name) && found.size() < maxResults) found.add(place);
            }
            return found;
        }
    }

    @Rule public LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws InterruptedException {
        ManualTrips.signIn(local);
        PlacesGeocoder.PLACES.clear();
    }

    /** The stored trips would be counted by the next test class. */
    @After
    public void tearDown() {
        DriveKitDriverData.INSTANCE.reset();
    }

    /**
     * Idles the main looper before looking the list up, so adapter updates posted by the screen
     * are in place before any rows are read.
     */
    private static RecyclerView list(ForwardGeocodingActivity picker, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return picker.findViewById(id);
    }

    /** Searches that name and waits for the answer, which the screen looks up off the main thread. */
    private void search(ForwardGeocodingActivity picker, String name) throws InterruptedException {
        ((EditText) picker.findViewById(R.id.edit_text_search)).setText(name);
        picker.findViewById(R.id.button_search).performClick();
        // Polls through the rule until the latest dialog has closed, which is how the end of the
        // search is detected.
        local.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSearchedAddressGoesBackToStepOne() throws InterruptedException {
        Address place = new Address(Locale.FRANCE);
        place.setAddressLine(0, "10 quai Perrache, Lyon");
        place.setLocality("Lyon");
        place.setLatitude(45.742);
        place.setLongitude(4.818);
        PlacesGeocoder.PLACES.add(place);
        // The wizard is built with an empty intent. Tapping its arrival field is expected to start
        // the picker for a result, and that request intent is reused both to build the picker and
        // to deliver the result back.
        ManualTripActivity wizard = Robolectric.buildActivity(ManualTripActivity.class, new Intent()).setup().get();
        wizard.findViewById(R.id.edit_text_manual_trip_arrival).performClick();
        Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
        ForwardGeocodingActivity picker = Robolectric.buildActivity(ForwardGeocodingActivity.class, request).setup().get();

        search(picker, "nowhere");
        // nowhere matches no place, so the no-results toast must show, and the lookup must not
        // have run on the main thread.
        assertFalse(PlacesGeocoder.askedOnMainThread);
        assertEquals(picker.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        search(picker, "quai Perrache");
        list(picker, R.id.list_view_search_results).getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        // A delta of 0 holds because the stored double is read back without any arithmetic.
        assertEquals(45.742, shadowOf(picker).getResultIntent().getDoubleExtra("addressLatitudeExtra", 0), 0);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the wizard by hand.
        shadowOf(wizard).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("10 quai Perrache, Lyon", ((TextView) wizard.findViewById(R.id.edit_text_manual_trip_arrival)
                .findViewById(R.id.text_view_value)).getText().toString());
    }

    @Test
    public void recentTripsAreOfferedNewestFirstAndAManualOneGivesItsOwnCoordinates() throws InterruptedException {
        // Four trips are stored in all, three manual and one recorded 15 hours ago, yet the recent
        // list is expected to hold three rows, with the recorded trip's address second.
        ManualTrips.add(local, 30, 0);
        ManualTrips.add(local, 20, 0);
        ManualTrips.add(local, 10, 0);
        DBTrip recorded = new DBTrip("recorded-1");
        // 15 hours in milliseconds, 54,000,000, before now.
        recorded.setEndDate(new Date(System.currentTimeMillis() - 15 * 3600_000L));
        recorded.setArrivalAddress("5 avenue Foch, Lyon");
        DbTripAccess.INSTANCE.saveTrip(recorded);
        // The picker is opened directly here, with request code 1 in requestCodeExtra, rather than
        // from the wizard.
        ForwardGeocodingActivity picker = Robolectric.buildActivity(ForwardGeocodingActivity.class,
                new Intent().putExtra("requestCodeExtra", 1)).setup().get();

        RecyclerView recents = list(picker, R.id.list_view_recents);
        assertEquals(3, recents.getAdapter().getItemCount());
        assertEquals("5 avenue Foch, Lyon", ((TextView) recents.getChildAt(1)).getText().toString());
        // The first row is expected to be a manual trip whose own address and longitude are
        // returned; PLACES is empty in this test, so no searched place can take part.
        recents.getChildAt(0).performClick();

        assertEquals(ForwardGeocodingActivity.REQUEST_CODE_SUCCESS, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1 rue de la Gare, Villeurbanne", result.getStringExtra("addressFullExtra"));
        assertEquals(4.880, result.getDoubleExtra("addressLongitudeExtra", 0), 0);
    }
}
