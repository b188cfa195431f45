/*
 * Opens the home on the trip list in professional-only mode after one professional trip is synced
 * from the local server. It then reads the list rows and taps the trip to check that it opens its
 * detail.
 */
package com.melnebex.view.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.view.home.SignedInHome;
import com.melnebex.view.home.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MyTripsListFragmentTest {

    @Rule public FreshAppRule fresh = new FreshAppRule();
    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void theProTripListShowsTheStoredProTripsByDayAndOpensATappedTrip() throws InterruptedException {
        LocalServer.Driver driver = SignedInHome.signIn(local);
        DriveKitDriverData.INSTANCE.reset();
        // Logbook status 1 marks the trip professional. It is 10 km, ended an hour ago, and scored
        // 8 in road context 1.
        SignedInHome.addTrip(local.server, driver, "trip-1", 1, 10, 8, 1, 1);
        SignedInHome.syncTrips(local);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fragment_classname", MyTripsListFragment.class.getName())
                .putExtra("displayMode", TripsListViewType.SHOW_ONLY_PRO.value);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DKTripListView view = home.getCurrentFragment().requireView().findViewById(R.id.logbook_trips_list);
        // The list sits two levels inside the second child of the DKTripListView. Because the test
        // reaches it by position, a change to that view's layout breaks these lookups.
        ViewGroup list = (ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        // One trip gives two children: the row at index 1 carries the trip, and the one before it
        // is the day grouping.
        assertEquals(2, list.getChildCount());
        // The 10000 metres addTrip stored are shown as 10 km.
        assertEquals("10 km", ((TextView) list.getChildAt(1).findViewById(R.id.dk_trip_value)).getText().toString());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("trip-1", detail.getStringExtra("itinId-extra"));
    }
}
