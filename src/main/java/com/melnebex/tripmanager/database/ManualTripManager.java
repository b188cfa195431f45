/*
 * Reads manual trips from the SDK database and wraps each row in a DKManualTrip: all of them, the
 * most recent up to a limit, or one by id. The two list methods share convert, which keeps the
 * query's order.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored manual trips, newest start date first.
 */
public class ManualTripManager {

    public List<DKManualTrip> getManualTrips() {
        return convert(DbTripAccess.INSTANCE.findManualTripsOrderByDate(false).execute());
    }

    public List<DKManualTrip> getLastTrips(int limit) {
        // The limit is applied in the query itself, so only the first limit rows are read and
        // converted.
        return convert(DbTripAccess.INSTANCE.findManualTripsOrderByDate(false).limit(limit).execute());
    }

    /**
     * Null for a new trip (no id) or an id that is not stored.
     */
    public DKManualTrip getManualTrip(String tripId) {
        // A null id skips the query entirely rather than looking it up.
        ManualTrip manualTrip = tripId == null ? null : DbTripAccess.INSTANCE.findManualTrip(tripId).executeOne();
        return manualTrip == null ? null : new DKManualTrip(manualTrip);
    }

    private List<DKManualTrip> convert(List<ManualTrip> manualTrips) {
        List<DKManualTrip> trips = new ArrayList<>();
        // One wrapper per row, in row order; an empty result gives an empty list, never null.
        for (ManualTrip manualTrip : manualTrips) {
            trips.add(new DKManualTrip(manualTrip));
        }
        return trips;
    }
}
