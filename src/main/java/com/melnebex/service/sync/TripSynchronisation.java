package com.melnebex.service.sync;

import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus;

import java.util.Arrays;

/**
 * Downloads all the driver's trips, whatever their transportation mode, into the SDK's database, and tells when
 * that is done, whatever its status.
 */
public class TripSynchronisation {

    public interface TripSynchronisationListener {
        void onTripsSynchronised(TripsSyncStatus status);
    }

    public void synchronizeAllTrips(TripSynchronisationListener listener) {
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> listener.onTripsSynchronised(status),
                SynchronizationType.DEFAULT, Arrays.asList(TransportationMode.values()));
    }
}
