/*
 * Tests the driver-data module end to end against the local server: trip sync and offline
 * fallback, trip detail and routes, deletion, edits, manual trips, synthesis, timelines,
 * transportation modes, reverse-geocoded cities and advice feedback. setUp starts each test from a
 * reset module and a fresh token for one registered driver. serverTrip seeds scored trips straight
 * into the server's trip store, and most tests then sync them to the local database with
 * syncTrips. Listener answers go into the shared answers list. The await helper takes them out
 * oldest first, so consecutive calls read results in the order they arrived. The tests then
 * compare the local database with the server's stored JSON.
 */
package com.melnebex.drivekit.driverdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.geocoder.DKAddress;
import com.melnebex.drivekit.core.networking.NetworkingTaskManager;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.RoadContext;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.databaseutils.entity.Synthesis;
import com.melnebex.drivekit.databaseutils.entity.Timeline;
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus;
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod;
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus;
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus;
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import localserver.DriverDataEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDriverDataTest {

    /**
     * Declared long so that multiples such as 70 * DAY (6,048,000,000 ms) are computed without
     * overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Passed as the transportation-mode filter for trip syncs, so only trips in these modes are
     * listed.
     */
    private static final List<TransportationMode> MOTORIZED = List.of(TransportationMode.UNKNOWN,
            TransportationMode.CAR, TransportationMode.MOTO, TransportationMode.TRUCK);

    @Rule public LocalServerRule local = new LocalServerRule();

    private Application app;
    private LocalServer.Driver driver;
    /** The answers the listeners were given, in order. */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        DriveKit.INSTANCE.initialize(app);
        // Resetting right after initializing clears data stored locally by an earlier test before
        // this one signs in.
        DriveKit.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.initialize();
        DriveKitDriverData.INSTANCE.reset();
        driver = local.server.registerDriver("api-key", "driver-1");
        DriveKit.INSTANCE.setApiKey("api-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        // The token is fetched asynchronously. Waiting for it ensures every test's first request
        // is authenticated.
        local.await(DriveKit.INSTANCE::isTokenValid);
    }

    @After
    public void tearDown() {
        DriveKitDriverData.INSTANCE.reset();
        DriveKit.INSTANCE.reset();
    }

    /** An analysed trip as the server holds it: scored, ended {@code end} ms ago, with an advice and two safety events. */
    private JsonObject serverTrip(String itinId, long end, double distance, double safetyScore, double ecoScore) {
        // Locale.ROOT keeps digits ASCII whatever the device locale. The Z pattern writes the zone
        // offset the server parses back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        String endDate = format.format(new Date(System.currentTimeMillis() - end));
        // The fixed part of the trip: one advice whose id is "advice-" followed by the itinId, and
        // two safety events. The adviceFeedback test relies on that advice id.
        JsonObject trip = local.server.gson.fromJson("{\"status\":true,\"comments\":[],\"vehicleId\":\"vehicle-1\","
                + "\"itineraryStatistics\":{\"tripDuration\":600,\"drivingDuration\":550,\"idlingDuration\":50,"
                + "\"drivingPercentage\":92,\"idlingPercentage\":8,\"speedMean\":40,\"subdispNb\":0,\"meteo\":1,"
                + "\"day\":true,\"weekDay\":true,\"transportationMode\":1},"
                + "\"safety\":{\"nbAdh\":1,\"nbAccel\":2,\"nbDecel\":3,\"nbAdhCrit\":0,\"nbAccelCrit\":0,\"nbDecelCrit\":0},"
                + "\"ecoDriving\":{\"scoreAccel\":1,\"scoreMain\":1,\"scoreDecel\":1,\"stdDevAccel\":0,\"stdDevMain\":0,"
                + "\"stdDevDecel\":0,\"energyClass\":2},"
                + "\"advancedEcoDriving\":{\"ecoDrivingContext\":[{\"contextId\":2,\"distance\":4,\"duration\":300,"
                + "\"efficiencyScore\":6,\"scoreAccel\":1,\"scoreMain\":1,\"scoreDecel\":1}]},"
                + "\"tripAdvicesData\":[{\"id\":\"advice-" + itinId + "\",\"title\":\"Brake earlier\",\"theme\":\"SAFETY\"}],"
                + "\"safetyEvents\":[{\"time\":10,\"longitude\":2.1,\"latitude\":48.1,\"velocity\":50,\"heading\":0,"
                + "\"elevation\":0,\"distance\":100,\"type\":1,\"level\":1,\"value\":2.5},{\"time\":20,\"longitude\":2.2,"
                + "\"latitude\":48.2,\"velocity\":40,\"heading\":0,\"elevation\":0,\"distance\":200,\"type\":2,\"level\":2,"
                + "\"value\":3.5}]}", JsonObject.class);
        // Only these fields vary per trip. endDate is written both at the top level and inside
        // itineraryData.
        trip.addProperty("itinId", itinId);
        trip.addProperty("endDate", endDate);
        trip.getAsJsonObject("itineraryStatistics").addProperty("distance", distance);
        trip.getAsJsonObject("safety").addProperty("safetyScore", safetyScore);
        trip.getAsJsonObject("ecoDriving").addProperty("score", ecoScore);
        JsonObject itineraryData = new JsonObject();
        itineraryData.addProperty("endDate", endDate);
        trip.add("itineraryData", itineraryData);
        // Stored under its itinId. Later syncs, deletions and edits find the trip by that key.
        DriverDataEndpoints.trips(driver).put(itinId, trip);
        return trip;
    }

    /** Syncs the trips and waits for the answer. */
    private void syncTrips() throws InterruptedException {
        // Clears earlier answers so that index 0 is this sync's status and index 1 its trip list.
        answers.clear();
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> {
            answers.add(status);
            answers.add(trips);
        }, SynchronizationType.DEFAULT, MOTORIZED);
        // Waits until both values have been added, not just the status.
        local.await(() -> answers.size() == 2);
    }

    /**
     * Reads the local database only. It returns null once the trip is gone, which the deletion
     * checks rely on.
     */
    private DBTrip storedTrip(String itinId) {
        return DriveKitDriverData.INSTANCE.tripsQuery().whereEqualTo("itinId", itinId).queryOne().executeOne();
    }

    /**
     * Blocks until a listener has answered, then removes and returns the oldest answer.
     */
    private Object await() throws InterruptedException {
        local.await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void tripsSyncStoresTheUpdatedDropsTheDeletedAndFallsBackOnTheCache() throws Exception {
        serverTrip("trip-old", 3 * DAY, 12, 8, 7);
        serverTrip("trip-new", DAY, 30, 9, 6);
        // A trip with a distance of 0 is never listed. After trip-old is deleted, the list holds
        // only trip-new.
        serverTrip("trip-empty", DAY, 0, 9, 6);

        syncTrips();
        assertEquals(TripsSyncStatus.NO_ERROR, answers.get(0));
        List<Trip> trips = (List<Trip>) answers.get(1);
        // Ordered by end date, newest first: trip-new ended 1 day ago, trip-old 3 days ago.
        assertEquals(List.of("trip-new", "trip-old"), List.of(trips.get(0).getItinId(), trips.get(1).getItinId()));
        // With nothing synced yet, the first request asks for every trip with lastupdate=0.
        assertTrue(local.server.requests.contains("GET /v2/drivekit/driver/trips?lastupdate=0&version=1"));

        // Deleted on the server only. The next sync must drop it from the local database as well.
        DriverDataEndpoints.deleteTrip(driver, "trip-old");
        syncTrips();
        assertEquals(TripsSyncStatus.NO_ERROR, answers.get(0));
        assertEquals(1, ((List<Trip>) answers.get(1)).size());
        assertNull(storedTrip("trip-old"));

        // with no answer the request waits in the queue for the network (WorkManager, run in place here)
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app,
                new Configuration.Builder().setExecutor(direct).build(), new WorkManagerTaskExecutor(direct), true));
        local.server.stop();
        syncTrips();
        // With the server stopped, the call still answers with the locally stored trips and a
        // status marking them as cache only.
        assertEquals(TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY, answers.get(0));
        assertEquals("trip-new", ((List<Trip>) answers.get(1)).get(0).getItinId());
        // Restarted before the WorkManager cleanup so that later tests find the server running.
        local.server.start();
        // WorkManager's network tracker is a process-wide singleton bound to this test's application
        Trackers.setInstance(null);
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void tripDetailFetchesItsSafetyEventsOnceAndTheRouteIsFetchedThenCached() throws Exception {
        // A route is registered for trip-1 with two points. Its speeding arrays hold a single
        // index 1 at time 30.
        serverTrip("trip-1", DAY, 12, 8, 7);
        JsonObject route = local.server.gson.fromJson("{\"latitude\":[48.1,48.2],\"longitude\":[2.1,2.2],"
                + "\"screenLockedIndex\":[],\"screenLockedTime\":[],\"screenStatus\":[],\"callIndex\":[],\"callTime\":[],"
                + "\"speedingIndex\":[1],\"speedingTime\":[30]}", JsonObject.class);
        DriverDataEndpoints.routes(driver).put("trip-1", route);
        syncTrips();
        answers.clear();

        DriveKitDriverData.INSTANCE.getTrip("trip-1", (status, trip) -> answers.add(trip));
        assertEquals("trip-1", ((Trip) await()).getItinId());
        // Fetching the trip detail also stored its two safety events and set the flag that they
        // have been synced.
        TripWithRelations stored = DriveKitDriverData.INSTANCE.tripsQuery().whereEqualTo("itinId", "trip-1").queryOne().executeOneTrip();
        assertEquals(2, stored.getSafetyEvents().size());
        assertTrue(stored.getTrip().getSafetyEventsSynced());

        // On success the route itself is queued, otherwise the status, so a failed fetch shows up
        // as a cast failure below.
        DriveKitDriverData.INSTANCE.getRoute("trip-1", (status, fetched) -> answers.add(status == RouteStatus.NO_ERROR ? fetched : status));
        assertEquals(48.2, ((Route) await()).getLatitude()[1], 0);
        // Request count before the second route call. An unchanged count proves the route came
        // from the cache.
        int requests = local.server.requests.size();
        // The cached route is answered before getRoute returns, since it is removed without
        // awaiting.
        DriveKitDriverData.INSTANCE.getRoute("trip-1", (status, cached) -> answers.add(cached));
        assertEquals(30, ((Route) answers.remove(0)).getSpeedingTime()[0]);
        assertEquals(requests, local.server.requests.size());

        // A blank itinId is rejected at once with WRONG_ITINID. The answer is also read without
        // waiting.
        DriveKitDriverData.INSTANCE.getRoute(" ", (status, none) -> answers.add(status));
        assertEquals(RouteStatus.WRONG_ITINID, answers.remove(0));
    }

    @Test
    public void deletingATripRemovesItOnTheServerAndLocally() throws InterruptedException {
        serverTrip("trip-1", DAY, 12, 8, 7);
        syncTrips();
        answers.clear();

        // Success removes the trip both from the local database and from the server's store.
        DriveKitDriverData.INSTANCE.deleteTrip("trip-1", answers::add);
        assertEquals(true, await());
        assertNull(storedTrip("trip-1"));
        assertFalse(DriverDataEndpoints.trips(driver).containsKey("trip-1"));

        // Deleting the same trip again answers false because it no longer exists.
        DriveKitDriverData.INSTANCE.deleteTrip("trip-1", answers::add);
        assertEquals(false, await());
    }

    @Test
    public void editingARecordedTripSavesTheEvaluationAndManeuvers() throws InterruptedException {
        serverTrip("trip-1", DAY, 12, 8, 7);
        syncTrips();
        answers.clear();

        DriveKitDriverData.INSTANCE.editAutoTripEvaluation("trip-1", new EvaluationDataRequest(4, "smooth"), answers::add);
        assertEquals(AutoTripEditStatus.SUCCESS, await());
        assertEquals("smooth", storedTrip("trip-1").getEvaluationData().getComment());
        // The third constructor argument, 5, is stored locally as nbTurns and sent to the server
        // under maneuverData.nbTurns.
        DriveKitDriverData.INSTANCE.editAutoTripManeuver("trip-1", new ManeuverDataRequest(1, 0, 5, 1, 2, 0, 1, 1, 0), answers::add);
        assertEquals(AutoTripEditStatus.SUCCESS, await());
        assertEquals(5, storedTrip("trip-1").getManeuverData().getNbTurns());
        assertEquals(5, DriverDataEndpoints.trips(driver).get("trip-1").getAsJsonObject("maneuverData").get("nbTurns").getAsInt());

        // An itinId that was never synced is answered with TRIP_NOT_FOUND.
        DriveKitDriverData.INSTANCE.editAutoTripEvaluation("trip-unknown", new EvaluationDataRequest(1, null), answers::add);
        assertEquals(AutoTripEditStatus.TRIP_NOT_FOUND, await());
    }

    @Test
    public void manualTripsAreCreatedEditedSyncedAndDeleted() throws InterruptedException {
        InformationDataRequest information = new InformationDataRequest("Lyon", "Paris", null, null, null, null,
                null, null, new Date(), 3600, 465);
        DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(information,
                new ConditionDataRequest(true, true, 2, 4), null, null), (status, trip) -> answers.add(trip));
        // The created trip comes back with its server-assigned tripId. All edits below use that
        // id.
        ManualTrip created = (ManualTrip) await();
        assertEquals("Paris", created.getInformationData().getArrivalCity());
        String tripId = created.getTripId();

        DriveKitDriverData.INSTANCE.editManualTripInformation(tripId, new InformationDataRequest("Lyon", "Dijon",
                null, null, 45.7, 4.8, 47.3, 5.0, new Date(), 7200, 190), answers::add);
        assertEquals(ManualTripEditStatus.SUCCESS, await());
        DriveKitDriverData.INSTANCE.editManualTripCondition(tripId, new ConditionDataRequest(false, null, 3, 1), answers::add);
        DriveKitDriverData.INSTANCE.editManualTripManeuver(tripId, new ManeuverDataRequest(0, 0, 9, 0, 0, 0, 0, 0, 0), answers::add);
        DriveKitDriverData.INSTANCE.editManualTripEvaluation(tripId, new EvaluationDataRequest(3, "rainy"), answers::add);
        // The condition, maneuver and evaluation edits run concurrently, so the test waits for all
        // three answers and does not check their order.
        local.await(() -> answers.size() == 3);
        answers.clear();

        // Clearing local data forces getManualTrips to fetch from the server, which proves that
        // every edit reached it.
        DriveKitDriverData.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.getManualTrips((status, trips) -> {
            answers.add(status);
            answers.add(trips);
        });
        assertEquals(ManualTripsSyncStatus.SUCCESS, await());
        // The status was taken by await above, so the trip list is now first.
        ManualTrip synced = ((List<ManualTrip>) answers.remove(0)).get(0);
        assertEquals("Dijon", synced.getInformationData().getArrivalCity());
        assertEquals(9, synced.getManeuverData().getNbTurns());
        assertEquals("rainy", synced.getEvaluationData().getComment());

        DriveKitDriverData.INSTANCE.deleteManualTrip(tripId, answers::add);
        assertEquals(ManualTripDeleteStatus.SUCCESS, await());
        // getManualTrip returns synchronously from local data and gives null for the deleted trip.
        assertNull(DriveKitDriverData.INSTANCE.getManualTrip(tripId));
        DriveKitDriverData.INSTANCE.editManualTripEvaluation(tripId, new EvaluationDataRequest(1, null), answers::add);
        assertEquals(ManualTripEditStatus.TRIP_NOT_FOUND, await());
    }

    @Test
    public void synthesisIsComputedFromTheTripsStoredAndReadBack() throws InterruptedException {
        // The three trips all ended now, so they fall in the current week and month.
        serverTrip("trip-1", 0, 10, 8, 7);
        serverTrip("trip-2", 0, 20, 6, 9);
        // The trip with scores of 11 still counts toward distance but is left out of the score
        // averages.
        serverTrip("trip-unscored", 0, 5, 11, 11);

        DriveKitDriverData.INSTANCE.getSynthesis((status, synthesis) -> {
            answers.add(status);
            answers.add(synthesis);
        }, SynchronizationType.DEFAULT);
        assertEquals(SynthesisStatus.NO_ERROR, await());
        Synthesis synthesis = (Synthesis) answers.remove(0);
        // Overall safety is the plain mean of 8 and 6, which is 7. A distance-weighted mean would
        // give 200 / 30, about 6.67.
        assertEquals(7, synthesis.getSafety().getOverall(), 1e-9);
        // Current-week efficiency is the mean of 7 and 9, which is 8.
        assertEquals(8, synthesis.getEfficiency().getCurrentWeek(), 1e-9);
        // Distance for the current month adds all three trips: 10 + 20 + 5 = 35.
        assertEquals(35, synthesis.getDistance().getCurrentMonth(), 1e-9);
        assertEquals(RoadContext.URBAN, synthesis.getScoresRoadContext().get(0).getRoadContext());

        // Read from the cache and asserted without waiting, so the stored synthesis is answered
        // synchronously.
        DriveKitDriverData.INSTANCE.getSynthesis((status, cached) -> answers.add(cached), SynchronizationType.CACHE);
        assertEquals(7, ((Synthesis) answers.remove(0)).getSafety().getOverall(), 1e-9);
    }

    @Test
    public void timelinesAreComputedByWeekAndMonthStoredAndReadBack() throws InterruptedException {
        serverTrip("trip-1", 0, 10, 8, 7);
        serverTrip("trip-2", 0, 20, 6, 9);
        // Ended 70 days ago, so it falls in an earlier week and an earlier month than the other
        // two trips.
        serverTrip("trip-earlier", 70 * DAY, 5, 4, 5);

        DriveKitDriverData.INSTANCE.getTimelines(List.of(DKTimelinePeriod.MONTH, DKTimelinePeriod.WEEK), (status, timelines) -> {
            answers.add(status);
            answers.add(timelines);
        }, SynchronizationType.DEFAULT);
        assertEquals(TimelineSyncStatus.NO_ERROR, await());
        List<Timeline> timelines = (List<Timeline>) answers.remove(0);
        // Timelines come back in the order the periods were requested: MONTH first, then WEEK.
        assertEquals(TimelinePeriod.MONTH, timelines.get(0).getPeriod());
        // Only the two periods with trips are listed, oldest first. The earlier period has 1 trip
        // and the current one has 2.
        assertEquals(List.of(1, 2), timelines.get(0).getAllContext().getNumberTripTotal());
        // Week distances: 5 for the earlier trip, and 10 + 20 = 30 for the current week.
        assertEquals(List.of(5.0, 30.0), timelines.get(1).getAllContext().getDistance());
        assertEquals(RoadContext.URBAN, timelines.get(1).getRoadContexts().get(0).getRoadContext());

        DriveKitDriverData.INSTANCE.getTimelines(List.of(DKTimelinePeriod.WEEK), (status, cached) -> answers.add(cached),
                SynchronizationType.CACHE);
        // Week safety read from the cache: 4 for the earlier trip, and the mean of 8 and 6, which
        // is 7, for the current week.
        assertEquals(List.of(4.0, 7.0), ((List<Timeline>) answers.remove(0)).get(0).getAllContext().getSafety());
    }

    @Test
    public void declaringATransportationModeSavesItOnTheTrip() throws InterruptedException {
        serverTrip("trip-1", DAY, 12, 8, 7);
        syncTrips();
        answers.clear();

        // The declaration is stored on the local trip and sent to the server.
        DriveKitDriverData.INSTANCE.declareTransportationMode("trip-1", TransportationMode.TRAIN, true, "by rail", answers::add);
        assertEquals(TransportationModeUpdateStatus.NO_ERROR, await());
        assertEquals(TransportationMode.TRAIN, storedTrip("trip-1").getDeclaredTransportationMode().getTransportationMode());
        // On the server, TRAIN is stored as the number 6.
        assertEquals(6, DriverDataEndpoints.trips(driver).get("trip-1").getAsJsonObject("declaredTransportationMode")
                .get("transportationMode").getAsInt());

        // A 121-character comment is rejected with COMMENT_TOO_LONG. The answer is given before
        // the call returns, so it is removed without awaiting.
        DriveKitDriverData.INSTANCE.declareTransportationMode("trip-1", TransportationMode.BUS, false, "x".repeat(121), answers::add);
        assertEquals(TransportationModeUpdateStatus.COMMENT_TOO_LONG, answers.remove(0));
    }

    @Test
    public void reverseGeocodedCitiesAreSavedAndSent() throws InterruptedException {
        serverTrip("trip-1", DAY, 12, 8, 7);
        syncTrips();
        // The synced Trip, taken from the sync answer, is passed to the geocoder check below.
        Trip trip = ((List<Trip>) answers.get(1)).get(0);
        Route route = new Route("trip-1");
        route.setLatitude(new double[]{45.75, 45.76});
        route.setLongitude(new double[]{4.83, 4.84});
        JsonObject itineraryData = DriverDataEndpoints.trips(driver).get("trip-1").getAsJsonObject("itineraryData");

        // Robolectric's geocoder knows no address: the cities are saved and sent as unknown
        DriveKitDriverData.INSTANCE.checkReverseGeocode(app, trip, route);
        // The wait continues until the server has the cities and the request listener for this
        // trip is gone, meaning the send has finished.
        local.await(() -> itineraryData.has("arrivalCity")
                && !NetworkingTaskManager.INSTANCE.isRequestListenerRegistered("drivekit-send-trip-cities-trip-1"));
        // "N/A" is stored locally and sent to the server as the departure address.
        assertEquals("N/A", storedTrip("trip-1").getDepartureCity());
        assertEquals("N/A", itineraryData.get("departureAddress").getAsString());

        answers.clear();
        // Sends explicit cities and overwrites the "N/A" values on the server. The arrival address
        // is null here.
        DriveKitDriverData.INSTANCE.sendCities("trip-1", new DKAddress("Lyon", "1 place Bellecour"),
                new DKAddress("Paris", null), answers::add);
        assertEquals(true, await());
        assertEquals("Paris", itineraryData.get("arrivalCity").getAsString());
    }

    @Test
    public void adviceFeedbackIsSentAndStored() throws InterruptedException {
        serverTrip("trip-1", DAY, 12, 8, 7);
        syncTrips();
        answers.clear();

        // The feedback value 2 and the comment are stored on the local advice and under
        // adviceEvaluation on the server.
        DriveKitDriverData.INSTANCE.sendTripAdviceFeedback("trip-1", "advice-trip-1", 1, 2, "useful", answers::add);
        assertEquals(true, await());
        TripAdvice advice = DriveKitDriverData.INSTANCE.tripAdvicesQuery().whereEqualTo("id", "advice-trip-1").queryOne().executeOne();
        assertEquals("useful", advice.getComment());
        assertEquals(2, DriverDataEndpoints.trips(driver).get("trip-1").getAsJsonArray("tripAdvicesData").get(0)
                .getAsJsonObject().getAsJsonObject("adviceEvaluation").get("feedback").getAsInt());

        // An advice id that does not exist on the trip is answered with false.
        DriveKitDriverData.INSTANCE.sendTripAdviceFeedback("trip-1", "advice-unknown", 1, 0, null, answers::add);
        assertEquals(false, await());
    }
}
