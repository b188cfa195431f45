/*
 * Exercises the tabs and screens that HomeActivity opens under Robolectric after a driver has
 * signed in on the local server and trips have been synchronized. Most tests seed two trips
 * through signedInWithTrips and build a home screen with home(), which can ask for a tab by its
 * fragment class name. Each step is followed by idling the main looper for a second, so posted and
 * delayed work has run. What the server receives is read back from AppEndpoints.account(driver),
 * and the trip database is reset after every test.
 */
package com.melnebex.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingFragment;
import com.melnebex.model.enums.MediaType;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.logbook.SortMyTripsActivity;
import com.melnebex.view.home.activity.training.MediaDetailActivity;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.LogbookFragment;
import com.melnebex.view.home.fragment.MediaListFragment;
import com.melnebex.view.home.fragment.MyPerformancesFragment;
import com.melnebex.view.home.fragment.NoTripEmptyViewFragment;
import com.melnebex.view.home.fragment.TimelineFragment;
import com.melnebex.view.home.fragment.timeline.TimelineTabFragment;
import com.melnebex.view.trip.ManualTrips;
import com.melnebex.view.trip.activity.ManualTripActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import localserver.AppEndpoints;
import localserver.LocalServer;

/**
 * The home tabs as HomeActivity opens them, after the driver has signed in and the trips are
 * synchronized from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * fresh.app is the application that the tests use for preferences and for calls into
     * MelneBexApplication.
     */
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Rule
    public LocalServerRule local = new LocalServerRule();

    /** The trips stay out of the next test's database. */
    @After
    public void tearDown() {
        DbTripAccess.INSTANCE.reset();
    }

    /**
     * Runs the main looper for one second of virtual time, so posts delayed by less than a second
     * also run, which a plain idle() would not do.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * With a null tab the intent carries no fragment_classname extra and HomeActivity opens on its
     * default screen, which the tests expect to be DashboardFragment, or NoTripEmptyViewFragment
     * when there are no trips.
     */
    private static HomeActivity home(Class<? extends Fragment> tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (tab != null) {
            intent.putExtra("fragment_classname", tab.getName());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** A city trip of 12 km a day ago (safety 8) and a country road trip of 36 km 5 hours ago (safety 6). */
    private LocalServer.Driver signedInWithTrips(int logbookStatus) throws InterruptedException {
        LocalServer.Driver driver = SignedInHome.signIn(local);
        // Both trips share the logbookStatus passed in, so a test starts with every trip at one
        // status.
        SignedInHome.addTrip(local.server, driver, "trip-city", 30, 12, 8.0, 2, logbookStatus);
        SignedInHome.addTrip(local.server, driver, "trip-road", 5, 36, 6.0, 3, logbookStatus);
        // The sync runs after both trips are on the server, so a single pass brings both into the
        // local database.
        SignedInHome.syncTrips(local);
        return driver;
    }

    /** Picks that entry of the home's drawer, as a tap on it does. */
    private static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Throws if the id is missing or the view found is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheBuildsShortcutsAndTheLastTripsAndOpensTheRanking() throws InterruptedException {
        signedInWithTrips(0);
        HomeActivity home = home(null);

        DashboardFragment dashboard = (DashboardFragment) home.getCurrentFragment();
        assertEquals(home.getString(R.string.my_ranking), text(home.getWindow().getDecorView(), R.id.button_shortcut1));
        assertEquals(home.getString(R.string.coaching), text(home.getWindow().getDecorView(), R.id.button_shortcut2));
        // The child fragment manager must hold a fragment in each container, the last-trips pager
        // and the synthesis card.
        assertNotNull(dashboard.getChildFragmentManager().findFragmentById(R.id.view_pager_last_trips));
        assertNotNull(dashboard.getChildFragmentManager().findFragmentById(R.id.view_pager_synthesis_card));
        // Tapping the first shortcut, the ranking one, replaces the current tab with
        // RankingFragment once the looper idles.
        home.findViewById(R.id.button_shortcut1).performClick();
        idle();
        assertTrue(home.getCurrentFragment() instanceof RankingFragment);
    }

    @Test
    public void theDashboardOffersAnUpdateOnceAsksForACriticalOneEachTimeAndStopsARunningTrip() throws InterruptedException {
        signedInWithTrips(0);
        AppPreferencesUtils preferences = AppPreferencesUtils.getInstance(fresh.app);
        // The store version and the display flag are stored before the screen is built, since the
        // update dialog is expected as soon as it opens.
        preferences.setCurrentStoreAppLastCheckVersionPref(500);
        preferences.setDisplayUpdateVersionPref(true);
        HomeActivity home = home(null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.generic_app_update_new_version_title), shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).isCancelable());
        // Showing the optional update clears the display flag, which is how it is offered only
        // once.
        assertFalse(preferences.getDisplayUpdateVersionPref());
        update.dismiss();

        // With the minimal version also set, the next home screen shows the critical dialog, which
        // cannot be cancelled, even though the display flag is already false.
        preferences.setMinimalAppLastCheckVersionPref(500);
        home = home(null);
        AlertDialog critical = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.generic_app_update_critical_title), shadowOf(critical).getTitle().toString());
        assertFalse(shadowOf(critical).isCancelable());
        critical.dismiss();

        ((MelneBexApplication) fresh.app).sdkStateChanged(State.RUNNING);
        TextView go = home.findViewById(R.id.go);
        assertEquals(home.getString(R.string.trip_in_progress), go.getText().toString());
        go.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(home.getString(R.string.go), go.getText().toString());
    }

    @Test
    public void withNoTripYetTheEmptyViewTurnsTheAutomaticStartOn() throws InterruptedException {
        // Signed in with no trips, so the default screen is expected to be the empty view.
        SignedInHome.signIn(local);
        HomeActivity home = home(null);

        assertTrue(home.getCurrentFragment() instanceof NoTripEmptyViewFragment);
        // The tap stores true under the pref_mode_auto key in the default shared preferences and
        // hides the button.
        home.findViewById(R.id.button_enable_auto_start).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean(home.getString(R.string.pref_mode_auto), false));
        assertEquals(View.GONE, home.findViewById(R.id.button_enable_auto_start).getVisibility());
    }

    @Test
    public void aProfessionalTripOfTheLogbookIsFiledAsPersonalOnTheServer() throws InterruptedException {
        LocalServer.Driver driver = signedInWithTrips(1);
        // The controller is kept so that the activity can be recreated later, as a rotation would
        // do.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class, new Intent(fresh.app, HomeActivity.class)
                .putExtra("fragment_classname", LogbookFragment.class.getName())).setup();
        HomeActivity home = turned.get();
        idle();

        LogbookFragment logbook = (LogbookFragment) home.getCurrentFragment();
        assertEquals(2, logbook.getViewPager().getAdapter().getCount());
        // Opening the trip info and confirming its dialog is what sends the new status to the
        // server.
        home.findViewById(R.id.dk_trip_info).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the server answers once the screen has turned (it waits for the driver's data)
        synchronized (driver.data) {
            shadowOf(Looper.getMainLooper()).idle();
            turned.recreate();
        }
        Map<String, Integer> statuses = AppEndpoints.account(driver).logbook;
        // The logbook map fills only after the lock is released, so the test waits for exactly one
        // entry before reading its value.
        local.await(() -> statuses.size() == 1);
        idle();
        assertEquals(2, (int) statuses.values().iterator().next());
    }

    @Test
    public void sortedTripsAreSavedOnBackOnePostPerTripAndComeBackSortedFromTheNextSync() throws InterruptedException {
        LocalServer.Driver driver = signedInWithTrips(0);
        // The sort screen is built without an intent and is expected to count both synced trips.
        SortMyTripsActivity sort = Robolectric.buildActivity(SortMyTripsActivity.class).setup().get();
        idle();
        assertEquals("2", text(sort.getWindow().getDecorView(), R.id.text_view_trip_count));

        // This sequence of taps ends with trip-road at 1 and trip-city at 2 on the server, and
        // with the professional button disabled.
        sort.findViewById(R.id.button_professional).performClick();
        idle();
        sort.findViewById(R.id.button_professional).performClick();
        idle();
        sort.findViewById(R.id.button_cancel).performClick();
        sort.findViewById(R.id.button_personal).performClick();
        idle();
        assertFalse(sort.findViewById(R.id.button_professional).isEnabled());

        // Going back asks for confirmation; the positive button sends the statuses, and the test
        // waits for the screen to finish before reading them.
        sort.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Map<String, Integer> statuses = AppEndpoints.account(driver).logbook;
        local.await(sort::isFinishing);
        assertEquals(1, (int) statuses.get("trip-road"));
        assertEquals(2, (int) statuses.get("trip-city"));
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // a fresh sync, as after a new log-in, brings the trips sorted
        DbTripAccess.INSTANCE.reset();
        // The database was cleared first, so the status read back comes from the server and not
        // from the local copy.
        SignedInHome.syncTrips(local);
        assertEquals(1, new TripManager().getItinerary("trip-road").getLogbookStatus());
    }

    @Test
    public void aSortRefusedByTheServerSaysHowManyTripsFailedAndTheScreenStays() throws InterruptedException {
        signedInWithTrips(0);
        // The expired token stored under authenticationToken is expected to get the posts refused.
        PreferenceManager.getDefaultSharedPreferences(fresh.app).edit().putString("authenticationToken", "expired").commit();
        SortMyTripsActivity sort = Robolectric.buildActivity(SortMyTripsActivity.class).setup().get();
        idle();

        sort.findViewById(R.id.button_professional).performClick();
        idle();
        sort.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getQuantityString with 1 picks the singular form, so the expected message is 1, a space,
        // then that form.
        String failed = "1 " + sort.getResources().getQuantityString(R.plurals.logbook_trips_status_synchronization, 1);
        local.await(() -> failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // On failure the screen stays open, unlike the successful sort, which finishes.
        assertFalse(sort.isFinishing());
    }

    @Test
    public void trainingSheetsAreFilteredByThemeAndOpenOneByOne() throws InterruptedException {
        SignedInHome.signIn(local);
        HomeActivity home = home(null);
        // The sheet list is put straight into the home container, and commitNow makes it exist
        // before the idle.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, MediaListFragment.newInstance(MediaType.SHEET)).commitNow();
        idle();

        RecyclerView list = home.findViewById(R.id.media_recycler_view);
        // Four sheets are expected unfiltered and two after the spinner's listener is called for
        // position 1, as a user's choice would call it.
        assertEquals(4, list.getAdapter().getItemCount());
        AdapterView<?> themes = home.findViewById(R.id.training_spinner);
        themes.getOnItemSelectedListener().onItemSelected(themes, null, 1, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs, and layout then creates the rows so that the
        // first one can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The title reaches the detail screen under TITLE_MEDIA_EXTRA and becomes that activity's
        // title.
        assertEquals(home.getString(R.string.training_sheet_speed_limits), detail.getStringExtra(MediaListFragment.TITLE_MEDIA_EXTRA));
        MediaDetailActivity media = Robolectric.buildActivity(MediaDetailActivity.class, detail).setup().get();
        assertEquals(home.getString(R.string.training_sheet_speed_limits), media.getTitle().toString());

        // the list is built again when the screen turns
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        turned.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, MediaListFragment.newInstance(MediaType.SHEET)).commitNow();
        // recreate destroys and rebuilds the activity from its saved state, and the sheet list
        // must come back with all four items.
        turned.recreate();
        idle();
        assertEquals(4, ((RecyclerView) turned.get().findViewById(R.id.media_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void performancesShowTheShareOfTripsByRoadContext() throws InterruptedException {
        signedInWithTrips(0);
        HomeActivity home = home(MyPerformancesFragment.class);

        MyPerformancesFragment performances = (MyPerformancesFragment) home.getCurrentFragment();
        // Three pages are expected. The second child fragment is the road-context page, formatted
        // from the urban label, a 50.0 share (the city trip is one of two) and its 8.0 score.
        assertEquals(3, performances.getViewPager().getAdapter().getCount());
        View roadContext = performances.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals(home.getString(R.string.performances_share_and_score, home.getString(R.string.road_context_urban), 50.0, 8.0),
                text(roadContext, R.id.textview_main));
    }

    @Test
    public void theTimelineShowsAScorePerDay() throws InterruptedException {
        signedInWithTrips(0);
        HomeActivity home = home(TimelineFragment.class);

        TimelineFragment timeline = (TimelineFragment) home.getCurrentFragment();
        // The first child of the timeline is taken as the safety tab, and its day container is
        // expected to hold two children.
        TimelineTabFragment safety = (TimelineTabFragment) timeline.getChildFragmentManager().getFragments().get(0);
        ViewGroup days = safety.getView().findViewById(R.id.timeline_days);
        assertEquals(2, days.getChildCount());
    }

    @Test
    public void myTripsAndTheTimelineFromTheDrawerTitleTheirScreen() throws InterruptedException {
        signedInWithTrips(0);
        HomeActivity home = home(null);

        // Each drawer entry sets the activity title to its own menu string.
        drawer(home, R.id.nav_my_trips);
        assertEquals(home.getString(R.string.home_menu_my_trips), home.getTitle().toString());
        drawer(home, R.id.nav_timeline);
        assertEquals(home.getString(R.string.home_menu_timeline), home.getTitle().toString());
    }

    @Test
    public void theDrawersBadgesShowEachBadgeByItsName() throws InterruptedException {
        signedInWithTrips(0);
        HomeActivity home = home(null);

        drawer(home, R.id.nav_badges);
        assertEquals(home.getString(R.string.dk_badges_menu), home.getTitle().toString());
        LinearLayout badges = home.getCurrentFragment().requireView().findViewById(R.id.dk_list);
        // The badges arrive later, so the test waits for three rows, and each row starts with the
        // theme's name followed by a line break.
        local.await(() -> badges.getChildCount() == 3);
        assertTrue(((TextView) badges.getChildAt(0)).getText().toString().startsWith(home.getString(R.string.badge_trip_number_theme) + "\n"));
    }

    @Test
    public void theDriverBookListsRecordedAndManualTripsAndStartsTheWizardForANewTrip() throws InterruptedException {
        signedInWithTrips(0);
        // A manual trip is added on top of the two synced trips, which gives the three rows
        // counted below.
        ManualTrips.add(local, 50, 1);
        HomeActivity home = home(null);
        // HAS_MANUAL_TRIP is off in this build: the entry is hidden, its branch still joined
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_driver_book).isVisible());

        // performIdentifierAction still runs the hidden entry's handler, so the driver book opens
        // anyway.
        drawer(home, R.id.nav_driver_book);
        assertEquals(home.getString(R.string.manual_trip_title), home.getTitle().toString());
        // The trip rows sit inside the second child of the logbook list, then that child's first
        // child; only rows holding a dk_trip_value view are counted.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.logbook_trips_list)).getChildAt(1)).getChildAt(0);
        int trips = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.dk_trip_value) != null) trips++;
        }
        assertEquals(3, trips);

        // The toolbar button starts the wizard with no itinerary id, so it opens on a new trip.
        home.getToolbarButton().performClick();
        Intent wizard = shadowOf(home).getNextStartedActivity();
        assertEquals(ManualTripActivity.class.getName(), wizard.getComponent().getClassName());
        assertFalse(wizard.hasExtra(ManualTripActivity.ITIN_ID_EXTRA));
        drawer(home, R.id.nav_my_trips);
        // Moving to My trips hides the toolbar button again.
        assertEquals(View.GONE, home.getToolbarButton().getVisibility());
    }
}
