/*
 * Checks how DriverContextController splits stored trips into road-context and driving-condition
 * shares and average scores. Each test starts from an initialized SDK and an empty trip database.
 * saveTrip writes trips straight into that database, and the controller is built from the trips
 * TripManager reads back. The database is emptied again afterwards, so later tests see no trips.
 */
package com.melnebex.view.home.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.tripmanager.database.TripManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriverContextControllerTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    @Before
    public void setUp() {
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        DbTripAccess.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        DbTripAccess.INSTANCE.reset();
    }

    /** A trip ended daysAgo days ago, all its distance in road context contextId. */
    private static void saveTrip(String itinId, int daysAgo, int contextId, double safetyScore, boolean day) {
        DBTrip trip = new DBTrip(itinId);
        // daysAgo 10 puts the end 864,000,000 ms before now.
        trip.setEndDate(new Date(System.currentTimeMillis() - daysAgo * DAY));
        trip.setTripStatistics(new TripStatistics(600, 500, 100, 83, 17, 10000, 30, 0, day, 2, true));
        trip.setSafety(new Safety(safetyScore, 0, 0, 0, 0, 0, 0));
        trip.setEcoDriving(new EcoDriving(7, 1, 1, 1, 0, 0, 0, 2));
        List<SafetyContext> safetyContexts = new ArrayList<>();
        List<EcoDrivingContext> ecoDrivingContexts = new ArrayList<>();
        // Only the chosen context among 1 to 5 gets the 10000 distance, in both the safety and the
        // eco-driving lists; the others get zero.
        for (int id = 1; id <= 5; id++) {
            double distance = id == contextId ? 10000 : 0;
            safetyContexts.add(new SafetyContext(itinId, id, distance, 0, 0, 0, 0, 0, 0, 0, safetyScore));
            ecoDrivingContexts.add(new EcoDrivingContext(itinId, id, distance, 0, 7, 0, 0, 0));
        }
        DbTripAccess.INSTANCE.saveTrip(trip, Collections.emptyList(), Collections.emptyList(), safetyContexts, ecoDrivingContexts,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    @Test
    public void sharesRoundToAHundredPerPeriodAndTripsScoredOutOfRangeAreLeftOut() {
        // Four trips. Context 2, today, by day, scored 8. Context 3, ten days ago, by night,
        // scored 6. Context 4, forty days ago, by day, scored 9. Context 1, yesterday, scored 11,
        // which every expected value leaves out.
        saveTrip("urban-today", 0, 2, 8, true);
        saveTrip("road-last-week", 10, 3, 6, false);
        saveTrip("expressway-old", 40, 4, 9, true);
        saveTrip("not-scored", 1, 1, 11, true);

        DriverContextController controller = new DriverContextController(new TripManager().getDKTrips());

        // one trip in each of three contexts: 33 % each, the first largest share takes the rounding
        assertArrayEquals(new double[]{0, 34, 33, 33}, controller.getContextPercents(DriverContextController.CONTEXT_ALL), 0);
        // The expected arrays put context 2 at index 1. The last 30 days hold the today and
        // ten-day trips, 50 each, and the last 7 days hold only the today trip.
        assertArrayEquals(new double[]{0, 50, 50, 0}, controller.getContextPercents(DriverContextController.CONTEXT_30), 0);
        assertArrayEquals(new double[]{0, 100, 0, 0}, controller.getContextPercents(DriverContextController.CONTEXT_7), 0);
        // Index 2, context 3, holds only the night trip, so its safety is that trip's 6.
        assertEquals(6, controller.getContextSafety(DriverContextController.CONTEXT_ALL, 2), 0);
        // Two of the three scored trips were by day: 2/3 rounds to 67, leaving 33. Their mean
        // score is (8 + 9) / 2 = 8.5.
        assertArrayEquals(new double[]{67, 33}, controller.getConditionsPercents(DriverContextController.DAY), 0);
        assertEquals(8.5, controller.getConditionSafety(DriverContextController.DAY, 0), 0);
        // All three scored trips fall in the second weather bucket.
        assertArrayEquals(new double[]{0, 100, 0, 0, 0, 0}, controller.getConditionsPercents(DriverContextController.WEATHER), 0);
    }
}
