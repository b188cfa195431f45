/*
 * Robolectric tests of the SDK's local database. Each test starts from the shared database with
 * its trip, vehicle, challenge, coaching, badge, streak and ranking rows removed. The first test
 * writes a row of each kind, reads it back through the query builder and the trip and vehicle
 * access objects, and checks what deletes and resets remove, including the related rows of a trip
 * and the vehicle listener's notifications. The second test checks how conditions bind values and
 * combine, along with ordering, LIMIT, and IN with missing or empty lists.
 */
package com.melnebex.drivekit.databaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.Badge;
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory;
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.ConditionData;
import com.melnebex.drivekit.databaseutils.entity.Context;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.DriverRanked;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.Group;
import com.melnebex.drivekit.databaseutils.entity.InformationData;
import com.melnebex.drivekit.databaseutils.entity.Level;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext;
import com.melnebex.drivekit.databaseutils.entity.Streak;
import com.melnebex.drivekit.databaseutils.entity.StreakResult;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.databaseutils.entity.Weather;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;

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
        // Initializing the SDK opens its database; the tests use that same instance.
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        db = DriveKit.INSTANCE.getDriveKitDatabase();
        // The SDK keeps one database for the whole run, so earlier tests may have left rows.
        DbTripAccess.INSTANCE.reset();
        DbVehicleAccess.INSTANCE.reset();
        db.deleteAllChallenges();
        db.deleteAllCoachingMessages();
        db.deleteAllBadges();
        db.deleteStreaks();
        db.deleteAllRankings();
    }

    /**
     * Builds a vehicle carrying only the id, name and detection mode that the queries below filter
     * and sort on.
     */
    private static Vehicle vehicle(String vehicleId, String name, DetectionMode detectionMode) {
        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleId(vehicleId);
        vehicle.setName(name);
        vehicle.setDetectionMode(detectionMode);
        return vehicle;
    }

    /**
     * Every trip gets the same statistics, with a distance of 4200 that toTrip returns later; only
     * the id, end date, logbook status and unscored flag vary.
     */
    private static DBTrip trip(String itinId, long endDate, int logbookStatus, boolean unscored) {
        DBTrip trip = new DBTrip(itinId);
        trip.setEndDate(new Date(endDate));
        trip.setLogbook(new Logbook(logbookStatus, null));
        trip.setUnscored(unscored);
        trip.setTripStatistics(new TripStatistics(600, 500, 100, 83, 17, 4200, 25, 0, true, 1, true));
        return trip;
    }

    @Test
    public void everyTableKeepsWhatIsWrittenAndTheQueriesFindIt() {
        // A fixed instant lets the stored dates be compared for exact equality when read back.
        Date now = new Date(1700000000000L);
        db.insert(new Challenge("ch-1", "Safe week", null, null, now, null, null, "rank", 1, 2, 3, false, false, null,
                Collections.singletonList(new Group("g1", "Drivers")), null, null, ChallengeStatus.PENDING));
        db.insert(new ChallengeDetail("ch-1", new ChallengeDriverStats(1, 2, 30, 40, 9), new ChallengeStats(5, 6, 7, 8, 9, 1, 10),
                Collections.singletonList(new ChallengeDriverRanked("me", 1, 9, 2, 30, "u1")), 0, 1, Collections.singletonList("trip-1")));
        db.insert(new CoachingMessage("msg-1", null, "Hello", now, null, null, false, "Ann", "Lee",
                DKCoachingType.TIPS, DKCoachingTheme.SAFETY, DKReportType.SAFETY));
        db.insert(Collections.singletonList(new Badge("badge-1", Collections.singletonList(new BadgeCharacteristics(
                Level.SILVER, "n", "i", "d", "desc", "p", 3, "c", 5)), BadgeCategory.SAFETY)));
        db.insert(new Streak(StreakTheme.SAFETY, new StreakResult(10, 20, now, null, 4), new StreakResult(1, 2, null, null, 1)));
        db.insert(new Ranking(RankingType.SAFETY, "week", "all", 2,
                Collections.singletonList(new DriverRanked("u1", "me", 2, 9, 30)), 10, null));
        DbTripAccess.INSTANCE.saveManualTrip(new ManualTrip("manual-1",
                new InformationData("Paris", "Lyon", null, null, 48.8, 2.3, 45.7, 4.8, now, 3600, 465000),
                new ConditionData(true, false, Weather.RAIN, Context.URBAN), new ManualTripManeuverData(), null));

        // Read back as ChallengeUtils and DriveKitCoaching query them.
        Challenge challenge = db.challengeQuery().whereEqualTo("isRegistered", false).and()
                .whereIn("status", Arrays.asList(ChallengeStatus.PENDING.name(), ChallengeStatus.SCHEDULED.name())).queryOne().executeOne();
        // Groups and dates nested in the challenge survive the write and the read.
        assertEquals("Drivers", challenge.getGroups().get(0).getLabel());
        assertEquals(now, challenge.getStartDate());
        assertEquals(2, db.challengeDetailQuery().whereEqualTo("challengeId", "ch-1").queryOne().executeOne().getDriverStats().getNumberTrip());
        // The read flag is matched as 0, and the type by its stored value from getType().
        CoachingMessage message = db.coachingMessageQuery().whereEqualTo("read", 0).and()
                .whereEqualTo("type", DKCoachingType.TIPS.getType()).queryOne().executeOne();
        assertEquals(DKCoachingTheme.SAFETY, message.getTheme());
        assertEquals(Level.SILVER, db.badgeQuery().noFilter().queryOne().executeOne().getBadgeCharacteristics().get(0).getLevel());
        assertEquals(4, db.streakQuery().noFilter().queryOne().executeOne().getBest().getTripNumber());
        assertEquals("me", db.rankingQuery().whereEqualTo("rankingPeriod", "week").queryOne().executeOne().getDriversRanked().get(0).getPseudo());
        ManualTrip manualTrip = DbTripAccess.INSTANCE.findManualTripsOrderByDate(false).execute().get(0);
        assertEquals(Weather.RAIN, manualTrip.getConditionData().getWeather());
        assertEquals("Lyon", manualTrip.getInformationData().getArrivalCity());
        db.deleteAllChallenges();
        db.deleteAllCoachingMessages();
        db.deleteAllBadges();
        db.deleteStreaks();
        db.deleteAllRankings();
        // Challenge details are gone too after deleteAllChallenges, even though they were written
        // separately.
        assertNull(db.challengeDetailQuery().noFilter().queryOne().executeOne());

        DBTrip car = trip("trip-1", 1000, 1, false);
        DBTrip bus = trip("trip-2", 2000, 0, false);
        // The bus trip is left out of the car-and-moto query below, so that query returns only
        // trip-1.
        bus.setTransportationMode(TransportationMode.BUS.getValue());
        // Advice, contexts, safety events, calls and speed limits are all tied to trip-1 so they
        // load as its relations.
        DbTripAccess.INSTANCE.saveTrips(Arrays.asList(car, bus),
                Collections.singletonList(new TripAdvice("advice-1", "trip-1", "Slow down", null, "m1", "SAFETY")),
                Collections.singletonList(new FuelEstimationDrivingContext("trip-1", 1, 4200, 600, 1, 2, 3, 4)),
                Collections.singletonList(new SafetyContext("trip-1", 1, 4200, 600, 0, 1, 2, 0, 0, 0, 9.5)),
                Collections.singletonList(new EcoDrivingContext("trip-1", 1, 4200, 600, 8, 1, 2, 3)),
                Collections.singletonList(new SafetyEvent("trip-1", 50, 1.5, 2, 30, 2.35, 1, 48.85, 90, 35, 400)),
                Collections.singletonList(new Call("trip-1", 10, 20, 10, 5, 150, 4, null, null, null, null, null, 0, true)),
                Collections.singletonList(new SpeedLimitContext("trip-1", 50, 4200, 600, 100, 10, 9)));
        Route route = new Route("trip-1");
        route.setLatitude(new double[]{48.85, 48.86});
        DbTripAccess.INSTANCE.saveRoute(route);

        List<TripWithRelations> cars = DbTripAccess.INSTANCE
                .findTripsOrderByDateDesc(Arrays.asList(TransportationMode.CAR, TransportationMode.MOTO)).executeTrips();
        assertEquals(1, cars.size());
        TripWithRelations stored = cars.get(0);
        assertEquals(4200, stored.toTrip().getTripStatistics().getDistance(), 0);
        assertEquals(1, stored.getTrip().getLogbook().getStatus());
        assertEquals("Slow down", stored.getTripAdvices().get(0).getTitle());
        assertTrue(stored.getCalls().get(0).isForbidden());
        // The sizes are never negative, so their product is 1 only if each of the five lists holds
        // exactly one row.
        assertEquals(1, stored.getSafetyEvents().size() * stored.getSpeedLimitContexts().size()
                * stored.getSafetyContexts().size() * stored.getEcoDrivingContexts().size() * stored.getFuelEstimationDrivingContexts().size());
        assertEquals(48.86, DbTripAccess.INSTANCE.findRoute("trip-1").executeOne().getLatitude()[1], 0);

        // Deleting the trips also removes their routes and advice, as the next checks show.
        DbTripAccess.INSTANCE.delete(Arrays.asList("trip-1", "trip-2"));
        assertTrue(DbTripAccess.INSTANCE.tripsQuery().noFilter().query().execute().isEmpty());
        assertNull(DbTripAccess.INSTANCE.findRoute("trip-1").executeOne());
        assertTrue(DbTripAccess.INSTANCE.tripAdvicesQuery().noFilter().query().execute().isEmpty());

        int[] updates = {0};
        // Counts the notifications the vehicle store sends to this listener.
        DbVehicleAccess.INSTANCE.registerListener("test", () -> updates[0]++);
        Vehicle clio = vehicle("car-1", "Clio", DetectionMode.BEACON);
        clio.setBeacon(new Beacon("uuid", 1, 2, "code"));
        DbVehicleAccess.INSTANCE.saveVehicle(clio);
        DbVehicleAccess.INSTANCE.saveVehicles(Arrays.asList(vehicle("car-2", "Audi", DetectionMode.GPS),
                vehicle("car-3", "Zoe", DetectionMode.GPS)));
        // The two saves together have produced a single notification.
        assertEquals(1, updates[0]);
        // The beacon is stored with its vehicle; its second number is read back as the minor.
        assertEquals(2, DbVehicleAccess.INSTANCE.findVehicle("car-1").executeOne().getBeacon().getMinor());
        assertEquals(2, DbVehicleAccess.INSTANCE.findVehiclesByDetectionMode(DetectionMode.GPS).execute().size());
        // Sorted by name ascending, Audi comes before Clio and Zoe.
        assertEquals("Audi", DbVehicleAccess.INSTANCE.findVehiclesOrderByNameAsc().execute().get(0).getName());
        VehicleOdometer odometer = new VehicleOdometer();
        odometer.setVehicleId("car-1");
        odometer.setDistance(12000);
        DbVehicleAccess.INSTANCE.saveOdometer(odometer);
        assertEquals(12000, DbVehicleAccess.INSTANCE.findVehicleOdometer("car-1").executeOne().getDistance(), 0);

        // Deleting a vehicle sends one more notification.
        DbVehicleAccess.INSTANCE.deleteVehicle(clio);
        assertEquals(2, updates[0]);
        // reset clears the vehicles and their odometer records.
        DbVehicleAccess.INSTANCE.reset();
        assertTrue(DbVehicleAccess.INSTANCE.findVehicles().execute().isEmpty());
        assertNull(DbVehicleAccess.INSTANCE.findVehicleOdometer("car-1").executeOne());
    }

    @Test
    public void conditionsBindTheirValuesAndChainInOrder() {
        // Four trips: "b" is unscored with logbook status 1, and the others are scored with status
        // 0; "a'1" contains a quote.
        db.insert(Arrays.asList(trip("a'1", 1000, 0, false), trip("b", 2000, 1, true),
                trip("c", 3000, 0, false), trip("d", 4000, 0, false)));

        // A Date compares as its epoch milliseconds, a Boolean as 0/1, a quote needs no escaping.
        List<String> ids = new ArrayList<>();
        // endDate > 1500 keeps b, c and d; dropping unscored b leaves c (3000) and d (4000),
        // sorted descending as d then c.
        for (DBTrip trip : db.tripsQuery().whereGreaterThan("endDate", new Date(1500)).and()
                .whereEqualTo("unscored", false).orderBy("endDate", Query.Direction.DESCENDING).query().execute()) {
            ids.add(trip.getItinId());
        }
        assertEquals(Arrays.asList("d", "c"), ids);
        // The quote is passed as a bound value, so the id matches as written.
        assertEquals("a'1", db.tripsQuery().whereEqualTo("itinId", "a'1").queryOne().executeOne().getItinId());

        // AND binds tighter than OR; LIMIT keeps the first rows of the order.
        SortedQuery<DBTrip> query = db.tripsQuery().whereEqualTo("Logbook_status", 1).or().whereEqualTo("Logbook_status", 0)
                .and().whereLessThanOrEqual("endDate", new Date(1000)).orderBy("endDate", Query.Direction.ASCENDING);
        // Traced as status 1 OR (status 0 AND endDate <= 1000): b matches by status and a'1 by its
        // end date of 1000, c and d match neither, and ascending order gives a'1 then b.
        ids.clear();
        for (DBTrip trip : query.query().execute()) {
            ids.add(trip.getItinId());
        }
        assertEquals(Arrays.asList("a'1", "b"), ids);
        // LIMIT 1 on the same ascending order keeps only a'1.
        List<DBTrip> first = query.query().limit(1).execute();
        assertEquals(1, first.size());
        assertEquals("a'1", first.get(0).getItinId());

        // An id with no row ("z") is ignored, so the IN matches 2 trips.
        assertEquals(2, db.tripsQuery().whereIn("itinId", Arrays.asList("b", "d", "z")).query().executeTrips().size());
        // An empty IN list matches no rows rather than failing.
        assertTrue(db.tripsQuery().whereIn("itinId", Collections.emptyList()).query().execute().isEmpty());
    }
}
