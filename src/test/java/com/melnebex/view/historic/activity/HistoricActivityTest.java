/*
 * Stores one trip on the local server, adds two theme scores to its JSON, and syncs the trips into
 * the local database. It then opens HistoricActivity and checks its pager and the weekly list on
 * the first page. The sync callback and the pager's visibility are both polled with local.await,
 * since each settles after the call that starts it.
 */
package com.melnebex.view.historic.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration;
import com.melnebex.utils.TimelineTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HistoricActivityTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void eachThemeGetsAPageListingTheWeeksOfTheStoredTrips() throws InterruptedException {
        LocalServer.Driver driver = SignedInDriver.signIn(local);
        DriveKitDriverData.INSTANCE.reset(); // no trips stored by an earlier test
        // This single trip is later expected as one week row reading 12 km and 1 trip.
        SignedInDriver.addTrip(local.server, driver, "trip-1", 2, 12.4, 7.5, 3);
        JsonObject trip = DriverDataEndpoints.trips(driver).get("trip-1");
        // The scores are written into the server's stored JSON before the sync below, so they come
        // down with the trip.
        trip.add("ecoDriving", local.server.gson.fromJson("{\"score\":6.5}", JsonObject.class));
        trip.add("driverDistraction", local.server.gson.fromJson("{\"score\":9}", JsonObject.class));
        List<Object> synced = new ArrayList<>();
        // Only the motorized transport modes are asked for, and the test waits on the status
        // callback rather than on a return value.
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> synced.add(status),
                SynchronizationType.DEFAULT, new TripListConfiguration.MOTORIZED().getTransportationModes());
        local.await(() -> !synced.isEmpty());

        HistoricActivity activity = Robolectric.buildActivity(HistoricActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // The test waits for the pager to become visible before reading its adapter.
        local.await(() -> pager.getVisibility() == View.VISIBLE);

        assertEquals(TimelineTab.getEnumsByBuildConfig().size(), pager.getAdapter().getCount());
        RecyclerView weeks = pager.findViewById(R.id.historic_list);
        // The list is measured and laid out at 1000 by 2000 px so that it creates its row views
        // before getChildAt is called.
        weeks.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 1000, 2000);
        assertEquals(1, weeks.getAdapter().getItemCount());
        View week = weeks.getChildAt(0);
        assertEquals("12 km", ((TextView) week.findViewById(R.id.text_view_distance)).getText().toString());
        assertEquals("1 trip", ((TextView) week.findViewById(R.id.text_view_number_trip)).getText().toString());
    }
}
