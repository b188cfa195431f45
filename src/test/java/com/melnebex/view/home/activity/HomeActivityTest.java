/*
 * Robolectric tests of what HomeActivity shows at start. Each test signs a driver in against the
 * local server and builds the activity through setup from an intent. It then checks either the
 * current fragment or the next activity the home started.
 */
package com.melnebex.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingFragment;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.view.home.fragment.NoTripEmptyViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void homeStartedAfterSignInShowsTheTabItIsAskedFor() throws InterruptedException {
        SignedInDriver.signIn(local);
        // The fragment_classname extra names the tab to open, here the rankings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fragment_classname", RankingFragment.class.getName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        assertTrue(home.getCurrentFragment() instanceof RankingFragment);
    }

    @Test
    public void withNoTripYetTheHomeIsTheEmptyViewThatOffersAFirstTrip() throws InterruptedException {
        SignedInDriver.signIn(local);
        // Emptying the trip database after sign-in leaves no trips, and a plain intent with no
        // extras then gets the empty view.
        DbTripAccess.INSTANCE.reset();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(home.getCurrentFragment() instanceof NoTripEmptyViewFragment);
    }

    @Test
    public void aTripNotificationOpensThatTripOverTheHome() throws InterruptedException {
        SignedInDriver.signIn(local);
        // A trip id with the advice flag sends the home on to the trip detail, and the asserts
        // check that both extras are passed on unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("itinId-extra", "trip-1").putExtra("openAdvice-extra", true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // getNextStartedActivity returns null when nothing was started, so the next line throws
        // rather than asserts if the home started no activity.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("trip-1", detail.getStringExtra("itinId-extra"));
        assertTrue(detail.getBooleanExtra("openAdvice-extra", false));
    }
}
