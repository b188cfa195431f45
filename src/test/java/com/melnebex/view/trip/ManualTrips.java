/*
 * Helpers shared by the two trip screen tests. signIn prepares the SDK and signs in a driver of
 * the local server, and add creates one manual trip through the SDK, waits for the answer and
 * returns the trip's id. Both test classes call signIn in setUp before any call to add.
 */
package com.melnebex.view.trip;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import localserver.LocalServer;

/** Signs the SDK in as driver-1 of the local server and adds manual trips through it, as the driver book does. */
public class ManualTrips {

    public static LocalServer.Driver signIn(LocalServerRule local) throws InterruptedException {
        // Initialize, then reset, so that manual trips left in the SDK by an earlier test are
        // cleared before the driver signs in.
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        DriveKitDriverData.INSTANCE.initialize();
        DriveKitDriverData.INSTANCE.reset();
        return SignedInDriver.signIn(local);
    }

    /** A 30-minute, 12 km trip from Lyon to Villeurbanne that started {@code hoursAgo} hours ago, with {@code roundabouts}. */
    public static String add(LocalServerRule local, int hoursAgo, int roundabouts) throws InterruptedException {
        // The callback adds the returned trip whatever the status, so a non-empty list is how add
        // knows the SDK has answered.
        List<ManualTrip> created = new ArrayList<>();
        InformationDataRequest information = new InformationDataRequest("Lyon", "Villeurbanne", "2 place Bellecour, Lyon",
                "1 rue de la Gare, Villeurbanne", 45.757, 4.832, 45.771, 4.880,
                new Date(System.currentTimeMillis() - hoursAgo * 3600_000L), 1800, 12000);
        // The condition data's 3 is the weather value the wizard sends for rain, and the
        // evaluation of 3 is the rating the detail test reads first.
        DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(information, new ConditionDataRequest(true, true, 3, 2),
                new ManeuverDataRequest(0, 0, 0, 0, roundabouts, 0, 0, 0, 0), new EvaluationDataRequest(3, "fine")),
                (status, trip) -> created.add(trip));
        local.await(() -> !created.isEmpty());
        return created.get(0).getTripId();
    }
}
