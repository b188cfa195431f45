/*
 * Exercises the driver-data UI against trips that the local server serves and that sync into the
 * local trip database. Each test writes trips to the server with serverTrip, either syncs them
 * first through syncTrips or lets a pull on the list sync them, and then checks what the views
 * show. The views covered are the grouped trip list, the synthesis cards, the last-trips pager and
 * the trip detail screen with its delete flow. The answers list is shared by the listeners, the
 * click callback and the fragment callback, so its order and clearing decide which value each test
 * reads. setUp signs a fresh driver in and tearDown resets both SDK modules, which keeps trips
 * from leaking between tests.
 */
package com.melnebex.drivekit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.config.DriveKitDriverDataConfig;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.CustomHeader;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentWeekTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.LastTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.TripListItem;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.utils.DashboardThemeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriverDataUITest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private LocalServer.Driver driver;
    /**
     * Collects whatever a callback hands back: sync statuses, tapped itinIds, or the
     * synthesis-cards fragment. Tests read it by position, so it must be empty before the callback
     * they care about runs.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        // The core is initialized before both resets so that the resets clear any state a previous
        // test left. Only after that is the app's own driver-data configuration applied.
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        DriveKit.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.reset();
        // the app's set-up: BuildConfig's distraction theme and map items, its header, deletion allowed
        DriveKitDriverDataConfig.getInstance().configure(RuntimeEnvironment.getApplication());
        // A driver with this key and user id is registered on the local server. The same pair is
        // then set on DriveKit, and setUp waits for a valid token so that every test starts signed
        // in.
        driver = local.server.registerDriver("api-key", "driver-1");
        DriveKit.INSTANCE.setApiKey("api-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        local.await(DriveKit.INSTANCE::isTokenValid);
    }

    @After
    public void tearDown() {
        DriveKitDriverData.INSTANCE.reset();
        DriveKit.INSTANCE.reset();
    }

    /** Today (days = 0) or days before, at the given hour. */
    private static Date at(int daysBefore, int hour) {
        // Only the hour and the minute are overwritten, so the seconds and milliseconds keep their
        // current values. For example, at(2, 9) gives 09:00 two calendar days ago.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysBefore);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    /** A scored trip of 10 minutes on the server, with an advice. */
    private void serverTrip(String itinId, Date end, double km, double safety, double eco, double distraction) {
        // The end date is written with a numeric zone offset in Locale.ROOT, so the device locale
        // cannot change the digits the sync parses.
        String endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(end);
        // The fixed JSON sets a trip duration of 600 seconds and a mean speed of 40. The list
        // headers and the detail screen later show these values as "10 min" and "40 km/h".
        JsonObject trip = local.server.gson.fromJson("{\"status\":true,\"comments\":[],\"vehicleId\":\"vehicle-1\","
                + "\"itineraryStatistics\":{\"tripDuration\":600,\"drivingDuration\":550,\"idlingDuration\":50,"
                + "\"drivingPercentage\":92,\"idlingPercentage\":8,\"speedMean\":40,\"subdispNb\":0,\"meteo\":1,"
                + "\"day\":true,\"weekDay\":true,\"transportationMode\":1},"
                + "\"safety\":{\"nbAdh\":1,\"nbAccel\":2,\"nbDecel\":3,\"nbAdhCrit\":0,\"nbAccelCrit\":0,\"nbDecelCrit\":0},"
                + "\"ecoDriving\":{\"scoreAccel\":1,\"scoreMain\":1,\"scoreDecel\":1,\"stdDevAccel\":0,\"stdDevMain\":0,"
                + "\"stdDevDecel\":0,\"energyClass\":2},"
                + "\"driverDistraction\":{\"nbUnlock\":0,\"durationUnlock\":0,\"durationPercentUnlock\":0,"
                + "\"distanceUnlock\":0,\"distancePercentUnlock\":0,\"scoreUnlock\":10,\"scoreCall\":10},"
                + "\"tripAdvicesData\":[{\"id\":\"advice-" + itinId + "\",\"title\":\"Brake earlier\","
                + "\"message\":\"Keep your distance\",\"theme\":\"SAFETY\"}],\"safetyEvents\":[]}", JsonObject.class);
        trip.addProperty("itinId", itinId);
        trip.addProperty("endDate", endDate);
        // The distance is stored in metres, so 12 km becomes 12000 and 5.5 km becomes 5500.
        trip.getAsJsonObject("itineraryStatistics").addProperty("distance", km * 1000);
        // The three scores are set per call. A safety score of 11 is used later as the unscored
        // case, and the list then shows "-" for it.
        trip.getAsJsonObject("safety").addProperty("safetyScore", safety);
        trip.getAsJsonObject("ecoDriving").addProperty("score", eco);
        trip.getAsJsonObject("driverDistraction").addProperty("score", distraction);
        JsonObject itineraryData = new JsonObject();
        itineraryData.addProperty("endDate", endDate);
        itineraryData.addProperty("departureCity", "Lyon");
        itineraryData.addProperty("arrivalCity", "Vienne");
        itineraryData.addProperty("departureAddress", "1 rue de la Gare, Lyon");
        // The arrival address is left empty, and the detail test expects the arrival line to show
        // the city "Vienne". The departure line shows the full departure address.
        itineraryData.addProperty("arrivalAddress", "");
        trip.add("itineraryData", itineraryData);
        // Placing the trip in the driver's server-side map under its itinId is what later syncs
        // pick up. Tests also remove or edit trips in this map directly.
        DriverDataEndpoints.trips(driver).put(itinId, trip);
    }

    private void syncTrips() throws InterruptedException {
        // answers is cleared both before and after the sync waits on the status. A test can then
        // read answers.get(0) as its own callback's value and not a leftover sync status.
        answers.clear();
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> answers.add(status),
                SynchronizationType.DEFAULT, new TripListConfiguration.MOTORIZED().getTransportationModes());
        local.await(() -> !answers.isEmpty());
        answers.clear();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        // Each event is taken at the current uptime at x = 50, with no meta state. A down, move
        // and up sequence with a growing y forms a downward pull.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    /** A list of the stored motorized trips, synced again on a pull, as the app's trip list configures it. */
    private DKTripList storedTrips(DKTripListView view, TripData tripData, DKHeader header, boolean descending) {
        // getTripsList reads straight from the local database and keeps only the motorized
        // transportation modes, so the list shows only trips that a sync has already stored.
        return new DKTripList() {
            // A tap records the itinId in answers, which lets a test check which trip a row stands
            // for.
            @Override public void onTripClickListener(String itinId) { answers.add(itinId); }
            @Override public TripData getTripData() { return tripData; }
            @Override public List<DKTripListItem> getTripsList() {
                return DbTripAccess.INSTANCE.findTripsOrderByDateDesc(new TripListConfiguration.MOTORIZED()
                        .getTransportationModes()).execute().stream().map(TripListItem::new).collect(Collectors.toList());
            }
            @Override public HeaderDay getHeaderDay() { return HeaderDay.DURATION_DISTANCE; }
            @Override public void onSwipeToRefresh() {
                // On a pull, the trips are synced from the server. When the answer comes, the
                // refresh indicator is hidden and the view is configured again from this same
                // object, which rereads the database.
                DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> {
                    view.updateSwipeRefreshTripsVisibility(false);
                    view.configure(this);
                }, SynchronizationType.DEFAULT, new TripListConfiguration.MOTORIZED().getTransportationModes());
            }
            @Override public boolean canSwipeToRefresh() { return true; }
            @Override public DKHeader getCustomHeader() { return header; }
            @Override public boolean getDayTripDescendingOrder() { return descending; }
        };
    }

    @Test
    public void tripListGroupsTheTripsByDayRefreshesOnPullAndReportsATap() throws InterruptedException {
        // Two trips end today at 11:00 and 10:00, and one ends two days ago at 09:00. None are
        // synced yet, so the list starts empty until it is pulled.
        serverTrip("today-late", at(0, 11), 30, 8, 7, 9);
        serverTrip("today-early", at(0, 10), 12, 6, 5, 9);
        serverTrip("before", at(2, 9), 5.5, 9, 9, 9);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DKTripListView view = new DKTripListView(activity);
        activity.setContentView(view);
        DKTripList tripList = storedTrips(view, TripData.DISTANCE, null, false);
        view.configure(tripList);
        // The trip list view's child 1 wraps the list itself, and child 0 is the refresh indicator
        // whose visibility the test checks.
        ViewGroup list = (ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        assertEquals(0, list.getChildCount());

        // This drag of y from 10 to 400 starts the refresh that onSwipeToRefresh performs.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        // Five rows are expected: today's header, its two trips, the earlier day's header and its
        // single trip.
        local.await(() -> list.getChildCount() == 5);
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());

        String today = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(at(0, 10));
        // Today's header sums its trips: 2 × 10 min = 20 min and 30 + 12 = 42 km. The date part
        // uses the default locale's "EEEE d MMMM" format.
        assertEquals(today + "    20 min - 42 km", ((TextView) list.getChildAt(0)).getText().toString());
        // The order is ascending within a day, so today-early comes first, and TripData.DISTANCE
        // shows its 12 km.
        assertEquals("12 km", text(list.getChildAt(1), R.id.dk_trip_value));
        // The departure time is the end time minus the 600-second duration, so 10:00 − 10 min
        // gives "09h50". The city is shown and not the address.
        assertEquals("09h50  Lyon", text(list.getChildAt(1), R.id.dk_trip_departure));
        assertEquals("11h00  Vienne", text(list.getChildAt(2), R.id.dk_trip_arrival));
        // The earlier day holds only the 5.5 km trip, so its header ends in one trip's 10 minutes
        // and 5.5 km.
        assertTrue(((TextView) list.getChildAt(3)).getText().toString().endsWith("    10 min - 5.5 km"));

        // Row 4 is the last row, the trip from two days ago. After the sync, answers holds only
        // its itinId.
        list.getChildAt(4).performClick();
        assertEquals(List.of("before"), answers);
    }

    @Test
    public void lastTripsAndScoreCardsShowTheStoredTrips() throws InterruptedException {
        // The trips end one, three and ten days ago. The ten-day trip falls outside the last week
        // that the cards weigh but still counts among the last trips.
        serverTrip("recent", at(1, 12), 10, 8, 7, 9);
        serverTrip("older", at(3, 12), 30, 6, 5, 7);
        serverTrip("last-month", at(10, 12), 50, 1, 1, 1);
        syncTrips();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // the dashboard shows both views in a scrolling screen
        ScrollView dashboard = new ScrollView(activity);
        FrameLayout host = new FrameLayout(activity);
        host.setId(View.generateViewId());
        dashboard.addView(host);
        activity.setContentView(dashboard);

        List<DKSynthesisCard> cards = DashboardThemeUtils.getDKSynthesisCards();
        // The cards view comes back through a callback. answers is empty after syncTrips, so index
        // 0 is that fragment.
        DriverDataSynthesisCardsUI.INSTANCE.getSynthesisCardsView(cards, fragment -> answers.add(fragment));
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), (Fragment) answers.get(0)).commitNow();
        // Idling the main looper runs the posts and layout that follow the commit, so the pager
        // has its pages and a measured height.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager cardsPager = (ViewPager) ((ViewGroup) ((Fragment) answers.get(0)).requireView()).getChildAt(0);
        assertEquals(3, cardsPager.getAdapter().getCount());
        // The pager sits inside a ScrollView, and a positive height shows that it sizes itself
        // there and does not collapse.
        assertTrue(cardsPager.getHeight() > 0);
        // BuildConfig's themes: phone distraction, safety, efficiency; scores weighted by distance over the last week
        View distraction = cardsPager.getChildAt(0);
        assertEquals("Distraction", text(distraction, R.id.dk_synthesis_card_title));
        // The distraction score is weighted by distance over the two recent trips: (10 × 9 + 30 ×
        // 7) / 40 = 300 / 40 = 7.5.
        assertEquals("7.5/10", text(distraction, R.id.dk_synthesis_card_value));
        assertEquals("2 trips\n40 km", text(distraction, R.id.dk_synthesis_card_infos));
        // The same weighting gives safety (10 × 8 + 30 × 6) / 40 = 6.5 and efficiency (10 × 7 + 30
        // × 5) / 40 = 5.5.
        assertEquals("6.5/10", cards.get(1).getValue(activity));
        assertEquals("5.5/10", cards.get(2).getValue(activity));

        Fragment lastTrips = DriverDataUI.INSTANCE.getLastTripsView(HeaderDay.DISTANCE);
        // The last-trips fragment replaces the cards fragment in the same host, so the host's only
        // child is its pager.
        activity.getSupportFragmentManager().beginTransaction().replace(host.getId(), lastTrips).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tripsPager = (ViewPager) ((ViewGroup) lastTrips.requireView()).getChildAt(0);
        // All three stored trips become pages, including the one from ten days ago.
        assertEquals(3, tripsPager.getAdapter().getCount());
        assertTrue(tripsPager.getHeight() > 0);
        View newest = tripsPager.getChildAt(0);
        // The newest page is the trip from one day ago. Its header shows the distance with one
        // decimal, and its value is 9, the same number as that trip's distraction score.
        assertTrue(text(newest, R.id.dk_last_trip_header).endsWith("    10.0 km"));
        assertEquals("9", text(newest, R.id.dk_trip_value));
        newest.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tap starts TripDetailActivity, with the trip's itinId passed under the
        // "itinId-extra" key.
        assertEquals("recent", detail.getStringExtra("itinId-extra"));
    }

    @Test
    public void tripDetailShowsTheTripItsAdviceAndRouteAndDeletesIt() throws InterruptedException {
        serverTrip("trip-1", at(1, 12), 12, 8, 7, 9);
        // The route is stored on the server separately from the trip, and the test later waits for
        // the detail screen to request it.
        DriverDataEndpoints.routes(driver).put("trip-1", local.server.gson.fromJson("{\"latitude\":[45.7,45.5],"
                + "\"longitude\":[4.8,4.9],\"screenLockedIndex\":[],\"screenLockedTime\":[],\"screenStatus\":[],"
                + "\"callIndex\":[],\"callTime\":[],\"speedingIndex\":[],\"speedingTime\":[]}", JsonObject.class));
        syncTrips();
        Activity launcher = Robolectric.setupActivity(FragmentActivity.class);
        // The true argument asks the detail screen to open the trip's advice, which the test then
        // finds as the latest dialog.
        TripDetailActivity.Companion.launchActivity(launcher, "trip-1", true, TripListConfigurationType.MOTORIZED, null);

        TripDetailActivity activity = Robolectric.buildActivity(TripDetailActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The detail screen fills in asynchronously, so a non-empty distance field marks the point
        // where the other fields can be read.
        local.await(() -> text(activity.getWindow().getDecorView(), R.id.dk_trip_detail_distance).length() > 0);
        View screen = activity.getWindow().getDecorView();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(at(1, 12)), text(screen, R.id.dk_trip_detail_date));
        // The trip ends at 12:00 and lasts 10 minutes, so the departure line shows 11h50. It is
        // followed by the full departure address.
        assertEquals("11h50  1 rue de la Gare, Lyon", text(screen, R.id.dk_trip_detail_departure));
        assertEquals("12h00  Vienne", text(screen, R.id.dk_trip_detail_arrival));
        assertEquals("10 min", text(screen, R.id.dk_trip_detail_duration));
        LinearLayout items = screen.findViewById(R.id.dk_trip_detail_items);
        // The detail items list the distraction, safety and eco-driving scores before the 40 km/h
        // mean speed from the server JSON.
        assertEquals("Distraction: 9/10", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("Safety: 8/10", ((TextView) items.getChildAt(1)).getText().toString());
        assertEquals("Eco-driving: 7/10", ((TextView) items.getChildAt(2)).getText().toString());
        assertEquals("Mean speed: 40 km/h", ((TextView) items.getChildAt(3)).getText().toString());
        AlertDialog advice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Keep your distance", ((TextView) advice.findViewById(android.R.id.message)).getText().toString());
        // This waits until the route endpoint has been hit, so the deletion below runs after the
        // route load has been requested.
        local.await(() -> local.server.requests.contains("GET /v2/drivekit/driver/trips/trip-1/route"));

        // Deleting asks for confirmation, and only the positive button of that dialog runs the
        // deletion.
        screen.findViewById(R.id.dk_trip_detail_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        local.await(activity::isFinishing);
        // A successful deletion finishes the screen with RESULT_OK and removes the trip both from
        // the server map and from the local database.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(DriverDataEndpoints.trips(driver).containsKey("trip-1"));
        assertNull(DbTripAccess.INSTANCE.findTrip("trip-1").executeOne());
    }

    @Test
    public void unscoredTripsShowNoScoreAndTheListFollowsItsHeaderAndOrder() throws InterruptedException {
        serverTrip("scored", at(1, 9), 4, 6, 6, 6);
        // A safety score of 11 marks a trip as unscored. Two of these trips end one and two days
        // ago, beside one scored trip.
        serverTrip("unscored", at(1, 10), 2.5, 11, 6, 6);
        serverTrip("unscored-too", at(2, 10), 3, 11, 6, 6);
        syncTrips();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DKTripListView view = new DKTripListView(activity);
        activity.setContentView(view);
        // This time the list shows safety values, uses a custom header, and orders trips within a
        // day with the newest first.
        view.configure(storedTrips(view, TripData.SAFETY, new CustomHeader(), true));
        ViewGroup list = (ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0);

        // Yesterday's header still counts the unscored trip: 4 + 2.5 = 6.5 km over 2 × 10 minutes.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("    20 min - 6.5 km"));
        // Newest-first order puts the unscored 10:00 trip above the scored 09:00 one. It shows "-"
        // where the scored trip shows 6.
        assertEquals("-", text(list.getChildAt(1), R.id.dk_trip_value));
        assertEquals("6", text(list.getChildAt(2), R.id.dk_trip_value));

        // Only the two unscored trips from the last week are passed to the safety card.
        DKSynthesisCard safety = LastTripsSynthesisCard.SAFETY.getDKSynthesisCard(
                SynthesisCardsUtils.INSTANCE.getLastWeekTrips().stream().filter(trip -> trip.getItinId().startsWith("unscored"))
                        .collect(Collectors.toList()));
        assertEquals("-", safety.getValue(activity));
        // With no scored trips the card shows "-", and it counts no trips and no distance, so
        // unscored trips are left out entirely.
        assertEquals(List.of("0 trips", "0 km"), safety.getInfos(activity));
    }

    @Test
    public void anAlternativeTripShowsNoScoreNoAdviceAndStaysWhenTheServerCannotDeleteIt() throws InterruptedException {
        serverTrip("trip-1", at(1, 12), 12, 8, 7, 9);
        syncTrips();
        // The trip is removed from the server after the sync, so it stays in the local database
        // while any server-side delete of it fails.
        DriverDataEndpoints.trips(driver).remove("trip-1");
        // The intent is built by hand with the same extra keys that launchActivity uses. It asks
        // for no advice and for the ALTERNATIVE list configuration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("itinId-extra", "trip-1").putExtra("openAdvice-extra", false)
                .putExtra("tripListConfiguration-extra", TripListConfigurationType.ALTERNATIVE);
        TripDetailActivity activity = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        local.await(() -> text(activity.getWindow().getDecorView(), R.id.dk_trip_detail_distance).length() > 0);
        View screen = activity.getWindow().getDecorView();
        // With the alternative configuration the detail shows no score items at all.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.dk_trip_detail_items)).getChildCount());
        // No dialog is expected, because openAdvice is false and nothing else opens one before the
        // delete.
        assertNull(ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.dk_trip_detail_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A failed deletion shows a toast, and the screen stays open.
        local.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The trip could not be deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The trip is still in the local database after the failed delete.
        assertEquals("trip-1", DbTripAccess.INSTANCE.findTrip("trip-1").executeOne().getItinId());
    }

    @Test
    public void thePricingCardSumsEachDaysHighestPriceSinceTheStartOfTheWeek() throws InterruptedException {
        // The two current trips end 20 and 10 seconds before now, so both are on the same day. The
        // third ends 40 days back, outside the current week.
        long now = System.currentTimeMillis();
        serverTrip("cheap", new Date(now - 20_000), 3, 8, 7, 9);
        serverTrip("dear", new Date(now - 10_000), 4, 8, 7, 9);
        serverTrip("old", at(40, 12), 5, 8, 7, 9);
        // Each trip gets a specificData price: 3, 5 and 9.
        for (String[] price : new String[][]{{"cheap", "3"}, {"dear", "5"}, {"old", "9"}}) {
            JsonObject specificData = new JsonObject();
            specificData.addProperty("price", Double.parseDouble(price[1]));
            DriverDataEndpoints.trips(driver).get(price[0]).add("specificData", specificData);
        }
        syncTrips();

        DKSynthesisCard week = new CurrentWeekTripsSynthesisCard();
        // Only the day's highest price counts: max(3, 5) = 5 for today. The old trip's 9 falls
        // before the week's start, so the total is 5.00€.
        assertEquals("5.00€", week.getValue(RuntimeEnvironment.getApplication()));
        // The infos count the two trips of this week: 3 + 4 = 7.0 km and 2 × 10 = 20 min.
        assertEquals(List.of("2 trips", "7.0 km", "20 min"), week.getInfos(RuntimeEnvironment.getApplication()));
    }
}
