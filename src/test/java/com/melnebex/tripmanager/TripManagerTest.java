/*
 * Saves trips straight into DbTripAccess and reads them back through TripManager, TripsUtils and
 * DriverProfileController. The first test checks that unscored trips are left out, that trips come
 * newest first with their advices, which trip is the first itinerary, and the totals a profile
 * derives. The second sums maneuver counts over recorded and manual trips. DbTripAccess is reset
 * before and after each test so stored trips do not leak between them.
 */
package com.melnebex.tripmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.ManeuverData;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;
import com.melnebex.utils.TripsUtils;
import com.melnebex.view.home.controller.DriverProfileController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripManagerTest {

    /**
     * One hour in milliseconds: 3600 × 1000 = 3,600,000, used to place a trip's end time in the
     * past.
     */
    private static final long HOUR = 3600L * 1000;

    @Before
    public void setUp() {
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        DbTripAccess.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        DbTripAccess.INSTANCE.reset();
    }

    /**
     * Builds a trip that ended endedAgo milliseconds before now, with the given distance and
     * unscored flag; all other statistics, safety and eco-driving values are the same for every
     * trip.
     */
    private static DBTrip trip(String itinId, long endedAgo, double distance, boolean unscored) {
        DBTrip trip = new DBTrip(itinId);
        trip.setEndDate(new Date(System.currentTimeMillis() - endedAgo));
        trip.setUnscored(unscored);
        trip.setTripStatistics(new TripStatistics(600, 500, 100, 83, 17, distance, 30, 0, true, 1, true));
        trip.setSafety(new Safety(8, 1, 2, 3, 0, 0, 0));
        trip.setEcoDriving(new EcoDriving(7, 1, 1, 1, 0, 0, 0, 2));
        return trip;
    }

    @Test
    public void storedTripsAreReadAsScoredTripsWithTheirAdvicesAndSummedForTheProfile() {
        // Ended 50 hours ago, so it is the oldest of the three.
        DbTripAccess.INSTANCE.saveTrip(trip("old", 50 * HOUR, 10000, false));
        // The most recent trip, but unscored, so it is expected to be missing from getLastTrips.
        DbTripAccess.INSTANCE.saveTrip(trip("unscored", HOUR / 2, 3000, true));
        // The longer saveTrip overload also stores related lists; only the advice list is filled,
        // tied to this trip by its itinId "new".
        DbTripAccess.INSTANCE.saveTrip(trip("new", HOUR, 4200, false),
                Collections.singletonList(new TripAdvice("advice-1", "new", "Brake earlier", null, null, "SAFETY")),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList());

        TripManager tripManager = new TripManager();
        List<DKTrip> trips = tripManager.getLastTrips(10);

        // Three trips are saved and two come back: the unscored one is dropped even though
        // getLastTrips(10) allows more.
        assertEquals(2, trips.size());
        // "new" ended 1 hour ago and "old" 50 hours ago, so the list runs newest first.
        assertEquals("new", trips.get(0).getItinId());
        assertEquals("old", trips.get(1).getItinId());
        assertEquals(10000, trips.get(1).getDistance(), 0);
        // Advices are looked up per trip, so only "new" has one and "old" gets an empty list.
        assertEquals("advice-1", tripManager.getTripAdvices(trips.get(0)).get(0).getId());
        assertTrue(tripManager.getTripAdvices(trips.get(1)).isEmpty());
        // The first itinerary is "old", the trip that ended earliest.
        assertEquals("old", tripManager.getFirstItinerary().getItinId());

        DriverProfileController profile = new DriverProfileController(trips);
        assertEquals(2, profile.getNbTrips(true));
        // The two distances, 10000 + 4200 = 14200, come back as 14.2, so the profile divides the
        // stored distance by 1000.
        assertEquals(14.2, profile.getDistances(true), 1e-9);
    }

    @Test
    public void maneuversAreSummedOverRecordedAndManualTrips() {
        DBTrip recorded = trip("recorded", HOUR, 4200, false);
        // The sums below imply this record adds 2 turns, 3 parallel parkings and 1 straight
        // reverse driving.
        recorded.setManeuverData(new ManeuverData(1, 0, 2, 0, 0, 0, 0, 3, 0));
        DbTripAccess.INSTANCE.saveTrip(recorded);
        // A trip with no maneuver data must add nothing to the sum.
        DbTripAccess.INSTANCE.saveTrip(trip("no-maneuvers", 2 * HOUR, 1000, false));
        ManualTripManeuverData manual = new ManualTripManeuverData();
        manual.setNbTurns(5);
        manual.setNbParallelParkings(1);
        // The manual trip adds 5 turns and 1 parallel parking.
        DbTripAccess.INSTANCE.saveManualTrip(new ManualTrip("manual", null, null, manual, null));

        TripManeuverData sum = TripsUtils.getSynthesisManeuver();

        // 7 = 2 recorded + 5 manual turns and 4 = 3 + 1 parallel parkings; bay parkings stay 0.
        assertEquals(7, sum.getNbTurns());
        assertEquals(4, sum.getNbParallelParkings());
        assertEquals(1, sum.getNbStraightReverseDrivings());
        assertEquals(0, sum.getNbBayParkings());
    }
}
