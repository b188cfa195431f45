/*
 * Checks the dashboard tab after two trips are put on the local server and synced. The synthesis
 * card pager and the last-trips pager then read what the sync stored. Both FreshAppRule and
 * LocalServerRule apply, and the driver-data module is reset after sign-in, before the trips are
 * added and synced.
 */
package com.melnebex.view.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.ui.synthesiscards.fragment.DKSynthesisCardViewPagerFragment;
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
public class DashboardFragmentTest {

    @Rule public FreshAppRule fresh = new FreshAppRule();
    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void theDashboardShowsTheScoreCardsAndTheLastTrips() throws InterruptedException {
        LocalServer.Driver driver = SignedInHome.signIn(local);
        DriveKitDriverData.INSTANCE.reset();
        // trip-1 is 10 km, ended two hours ago, scored 8; trip-2 is 30 km, ended thirty hours ago,
        // scored 6. Both are in road context 1 and unsorted.
        SignedInHome.addTrip(local.server, driver, "trip-1", 2, 10, 8, 1, 0);
        SignedInHome.addTrip(local.server, driver, "trip-2", 30, 30, 6, 1, 0);
        SignedInHome.syncTrips(local);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fragment_classname", DashboardFragment.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs the main-looper work posted during setup, so that work is done before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dashboard = home.getCurrentFragment();
        Fragment cards = dashboard.getChildFragmentManager().findFragmentById(R.id.view_pager_synthesis_card);
        ViewPager cardsPager = (ViewPager) ((ViewGroup) cards.requireView()).getChildAt(0);
        assertEquals(DKSynthesisCardViewPagerFragment.class, cards.getClass());
        // BuildConfig's themes: phone distraction, safety, efficiency
        assertEquals(3, cardsPager.getAdapter().getCount());
        assertEquals("Safety", ((TextView) cardsPager.getChildAt(1).findViewById(R.id.dk_synthesis_card_title)).getText().toString());
        // 6.5 is the distance-weighted mean: (10 × 8 + 30 × 6) / 40 = 260 / 40. A plain mean of
        // the two scores would give 7.
        assertEquals("6.5/10", ((TextView) cardsPager.getChildAt(1).findViewById(R.id.dk_synthesis_card_value)).getText().toString());
        Fragment lastTrips = dashboard.getChildFragmentManager().findFragmentById(R.id.view_pager_last_trips);
        // Two pages, one per synced trip.
        assertEquals(2, ((ViewPager) ((ViewGroup) lastTrips.requireView()).getChildAt(0)).getAdapter().getCount());
    }
}
