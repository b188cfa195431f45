/*
 * Sets the SDK up as a signed-in driver of the local test server and seeds that server with trips
 * for other tests to read. signIn installs a WorkManager that runs work on the calling thread,
 * initializes the core SDK, resets the core and the challenge, coaching and achievement modules,
 * and registers driver-1 on the server. It then gives the SDK the same key and user id and blocks
 * until the SDK holds a valid token. addTrip builds the JSON the server serves for one trip and
 * files it in the driver's shared data map under "trips", keyed by itinerary id.
 */
package com.melnebex.drivekit.challenge;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import localserver.LocalServer;

/** Signs the SDK in as driver-1 of the local server with no module data kept, and stores trips there as trip analysis does. */
public class SignedInDriver {

    public static LocalServer.Driver signIn(LocalServerRule local) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the sign-in asks WorkManager for trips to post again once trip analysis has registered itself
        Executor direct = Runnable::run;
        // Installed before any SDK call, so every WorkManager lookup made during sign-in finds
        // this instance; with the direct executor each task runs on the thread that submits it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        DriveKit.INSTANCE.initialize(app);
        DriveKit.INSTANCE.reset();
        DriveKitChallenge.INSTANCE.reset();
        DriveKitCoaching.INSTANCE.reset();
        DriveKitDriverAchievement.INSTANCE.reset();
        // The driver exists on the server before the SDK gets the key and user id, because setting
        // those starts the sign-in request the server has to answer.
        LocalServer.Driver driver = local.server.registerDriver("api-key", "driver-1");
        DriveKit.INSTANCE.setApiKey("api-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        // Polls until a token has arrived, so the caller can make authenticated requests as soon
        // as this method returns.
        local.await(DriveKit.INSTANCE::isTokenValid);
        return driver;
    }

    /** A one-hour trip of {@code km} that ended {@code hoursAgo} hours ago. */
    @SuppressWarnings("unchecked")
    public static void addTrip(LocalServer server, LocalServer.Driver driver, String itinId, int hoursAgo, double km,
                               double safetyScore, int accelerations) {
        // The 3600_000L literal keeps the product in long arithmetic; for example, hoursAgo = 2
        // gives end = now - 7,200,000 ms, and the start date below is one hour earlier.
        long end = System.currentTimeMillis() - hoursAgo * 3600_000L;
        JsonObject trip = new JsonObject();
        trip.addProperty("itinId", itinId);
        JsonObject data = new JsonObject();
        data.add("startDate", server.gson.toJsonTree(new Date(end - 3600_000L)));
        data.add("endDate", server.gson.toJsonTree(new Date(end)));
        trip.add("itineraryData", data);
        JsonObject statistics = new JsonObject();
        // The distance is stored in metres, so km = 12.5 becomes 12500.0; the 3600-second duration
        // matches the one-hour gap between the two dates.
        statistics.addProperty("distance", km * 1000);
        statistics.addProperty("tripDuration", 3600);
        trip.add("itineraryStatistics", statistics);
        JsonObject safety = new JsonObject();
        safety.addProperty("safetyScore", safetyScore);
        safety.addProperty("nbAccel", accelerations);
        trip.add("safety", safety);
        // Locks the driver's map so this insert cannot interleave with other code that locks the
        // same map. computeIfAbsent creates the insertion-ordered trips map on first use, and a
        // repeated itinId replaces the earlier trip.
        synchronized (driver.data) {
            ((Map<String, JsonObject>) driver.data.computeIfAbsent("trips", key -> new LinkedHashMap<String, JsonObject>())).put(itinId, trip);
        }
    }
}
