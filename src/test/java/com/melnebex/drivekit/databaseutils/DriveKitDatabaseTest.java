package com.melnebex.drivekit.databaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDatabaseTest {

    private DriveKitDatabase db;

    @Before
    public void openDatabase() {
        db = new DriveKitDatabase(RuntimeEnvironment.getApplication());
    }

    private static DBTrip trip(String itinId, long endDate, int logbookStatus, boolean unscored) {
        DBTrip trip = new DBTrip(itinId);
        trip.setEndDate(new Date(endDate));
        trip.setLogbook(new Logbook(logbookStatus, null));
        trip.setUnscored(unscored);
        trip.setTripStatistics(new TripStatistics(600, 500, 100, 83, 17, 4200, 25, 0, true, 1, true));
        return trip;
    }

    @Test
    public void everyTableOpensAndTripsAndVehiclesGoInAndComeBack() {
        assertTrue(db.tripsQuery().noFilter().query().executeTrips().isEmpty());
        assertTrue(db.manualTripsQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.tripAdvicesQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.vehicleOdometerQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.vehicleOdometerHistoriesQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.streakQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.badgeQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.rankingQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.challengeQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.challengeDetailQuery().noFilter().query().execute().isEmpty());
        assertTrue(db.coachingMessageQuery().noFilter().query().execute().isEmpty());

        db.insert(trip("trip-1", 1000, 1, false));
        db.insert(Collections.singletonList(new SafetyEvent("trip-1", 50, 1.5, 2, 30, 2.35, 1, 48.85, 90, 35, 400)));
        db.insert(Collections.singletonList(new TripAdvice("advice-1", "trip-1", "Slow down", null, "m1", "SAFETY")));
        db.insert(Collections.singletonList(new Call("trip-1", 10, 20, 10, 5, 150, 4, null, null, null, null, null, 0, true)));
        Route route = new Route("trip-1");
        route.setLatitude(new double[]{48.85, 48.86});
        db.insert(route);

        TripWithRelations stored = db.tripsQuery().whereEqualTo("itinId", "trip-1").queryOne().executeOneTrip();
        assertEquals(4200, stored.getTrip().getTripStatistics().getDistance(), 0);
        assertEquals(1, stored.getTrip().getLogbook().getStatus());
        assertEquals(1, stored.getSafetyEvents().size());
        assertEquals("Slow down", stored.getTripAdvices().get(0).getTitle());
        assertTrue(stored.getCalls().get(0).isForbidden());
        assertEquals(48.86, db.routeQuery().whereEqualTo("itinId", "trip-1").queryOne().executeOne().getLatitude()[1], 0);

        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleId("car-1");
        vehicle.setName("Clio");
        vehicle.setDetectionMode(DetectionMode.BEACON);
        vehicle.setBeacon(new Beacon("uuid", 1, 2, "code"));
        db.insert(Collections.singletonList(vehicle));
        Vehicle found = db.vehicleQuery().whereEqualTo("detectionMode", DetectionMode.BEACON.getValue()).queryOne().executeOne();
        assertEquals("Clio", found.getName());
        assertEquals(2, found.getBeacon().getMinor());

        db.delete(db.routeQuery().noFilter().query().execute());
        db.deleteAllTrips();
        assertTrue(db.routeQuery().noFilter().query().execute().isEmpty());
        assertNull(db.tripsQuery().noFilter().queryOne().executeOneTrip());
        assertTrue(db.tripAdvicesQuery().noFilter().query().execute().isEmpty());
    }

    @Test
    public void conditionsBindTheirValuesAndChainInOrder() {
        db.insert(Arrays.asList(trip("a'1", 1000, 0, false), trip("b", 2000, 1, true),
                trip("c", 3000, 0, false), trip("d", 4000, 0, false)));

        // A Date compares as its epoch milliseconds, a Boolean as 0/1, a quote needs no escaping.
        List<String> ids = new ArrayList<>();
        for (DBTrip trip : db.tripsQuery().whereGreaterThan("endDate", new Date(1500)).and()
                .whereEqualTo("unscored", false).orderBy("endDate", Query.Direction.DESCENDING).query().execute()) {
            ids.add(trip.getItinId());
        }
        assertEquals(Arrays.asList("d", "c"), ids);
        assertEquals("a'1", db.tripsQuery().whereEqualTo("itinId", "a'1").queryOne().executeOne().getItinId());

        // AND binds tighter than OR; LIMIT keeps the first rows of the order.
        SortedQuery<DBTrip> query = db.tripsQuery().whereEqualTo("Logbook_status", 1).or().whereEqualTo("Logbook_status", 0)
                .and().whereLessThanOrEqual("endDate", new Date(1000)).orderBy("endDate", Query.Direction.ASCENDING);
        ids.clear();
        for (DBTrip trip : query.query().execute()) {
            ids.add(trip.getItinId());
        }
        assertEquals(Arrays.asList("a'1", "b"), ids);
        assertEquals("a'1", query.query().limit(1).execute().get(0).getItinId());
        assertEquals(1, query.query().limit(1).execute().size());

        assertEquals(2, db.tripsQuery().whereIn("itinId", Arrays.asList("b", "d", "z")).query().executeTrips().size());
        assertTrue(db.tripsQuery().whereIn("itinId", Collections.emptyList()).query().execute().isEmpty());
    }
}
