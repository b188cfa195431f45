/*
 * Builds home-screen test state on the local server. signIn resets the SDK and its trip database,
 * signs up and logs in one account, saves its token and signs the SDK in, then returns the
 * server's record of that driver. addTrip writes trip JSON into that record only. The trips reach
 * the local database once syncTrips asks the SDK to pull them and waits for its callback, so tests
 * call signIn, then addTrip, then syncTrips.
 */
package com.melnebex.view.home;

import android.app.Application;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnebex.LocalServerRule;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.Signin;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AppPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * With FreshAppRule: a driver signed up and logged in to the app's backend (its token kept as the log-in screen keeps
 * it) and signed in to the SDK, on the local server; trips are stored there and synchronized as the
 * trip list's pull to refresh does.
 */
public class SignedInHome {

    /**
     * Every step waits through local.await for the one before: the login needs the account the
     * sign-up made, and the SDK sign-in comes last.
     */
    public static LocalServer.Driver signIn(LocalServerRule local) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK and its database as a fresh install has them
        DriveKit.INSTANCE.reset();
        DbTripAccess.INSTANCE.reset();

        // the sign-up names the manifest's api key as the driver's company
        Driver account = new Driver("driver-1", "secret1");
        // Only signinSucceed sets this flag, so a failed sign-up never ends the wait that follows.
        AtomicBoolean signedUp = new AtomicBoolean();
        new Signin().melnebexSignin(account, new Signin.SigninListener() {
            public void signinSucceed() { signedUp.set(true); }
            public void signinFailed(int errorCode) { }
            public void signinError(int status) { }
        }, app);
        local.await(signedUp::get);
        // Only loginSuccess fills this reference, and the wait below checks it for non-null.
        AtomicReference<String> token = new AtomicReference<>();
        new Login().melnebexLogin(account, new Login.LoginListener() {
            public void loginSuccess(String t, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData) { token.set(t); }
            public void loginError(int status, ErrorResponse errorResponse) { }
            public void loginFailed() { }
        }, app);
        local.await(() -> token.get() != null);
        AppPreferencesUtils.getInstance(app).setTokenPref(token.get());

        // The SDK gets a fixed api key and the account's user id, and the wait ends once DriveKit
        // reports a valid token.
        DriveKit.INSTANCE.setApiKey("drivmeup-app-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        local.await(DriveKit.INSTANCE::isTokenValid);
        // The last entry of the server's driver list, taken as the account signed up above.
        return local.server.drivers.get(local.server.drivers.size() - 1);
    }

    /**
     * A one-hour trip of km kilometres that ended hoursAgo hours ago, of that logbook status (0
     * unsorted, 1 professional, 2 personal), scored safety and eco-driving, all its distance in
     * road context roadContext.
     */
    @SuppressWarnings("unchecked")
    public static void addTrip(LocalServer server, LocalServer.Driver driver, String itinId, int hoursAgo, double km,
                               double safetyScore, int roadContext, int logbookStatus) {
        // The long literal makes the product a long. With hoursAgo 2 the end falls 7,200,000 ms
        // before now, and the start an hour before that.
        long end = System.currentTimeMillis() - hoursAgo * 3600_000L;
        JsonObject trip = new JsonObject();
        trip.addProperty("itinId", itinId);
        JsonObject data = new JsonObject();
        data.add("startDate", server.gson.toJsonTree(new Date(end - 3600_000L)));
        data.add("endDate", server.gson.toJsonTree(new Date(end)));
        trip.add("itineraryData", data);
        JsonObject statistics = new JsonObject();
        // The distance is in metres, so 10 km gives 10000; the 3600 duration matches the hour
        // between start and end.
        statistics.addProperty("distance", km * 1000);
        statistics.addProperty("tripDuration", 3600);
        statistics.addProperty("day", true);
        statistics.addProperty("weekDay", true);
        statistics.addProperty("meteo", 1);
        trip.add("itineraryStatistics", statistics);
        JsonObject safety = new JsonObject();
        safety.addProperty("safetyScore", safetyScore);
        trip.add("safety", safety);
        JsonObject ecoDriving = new JsonObject();
        ecoDriving.addProperty("score", 7.5);
        trip.add("ecoDriving", ecoDriving);
        JsonObject fuelEstimation = new JsonObject();
        // The volume is km / 20, so a 10 km trip gives 0.5.
        fuelEstimation.addProperty("fuelVolume", km / 20);
        trip.add("fuelEstimation", fuelEstimation);
        JsonArray safetyContexts = new JsonArray();
        JsonArray ecoDrivingContexts = new JsonArray();
        // Only the context equal to roadContext gets the whole distance; a roadContext outside 1
        // to 5 leaves all five at zero.
        for (int contextId = 1; contextId <= 5; contextId++) {
            double distance = contextId == roadContext ? km * 1000 : 0;
            JsonObject safetyContext = new JsonObject();
            safetyContext.addProperty("contextId", contextId);
            safetyContext.addProperty("distance", distance);
            safetyContext.addProperty("safetyScore", safetyScore);
            safetyContexts.add(safetyContext);
            JsonObject ecoDrivingContext = new JsonObject();
            ecoDrivingContext.addProperty("contextId", contextId);
            ecoDrivingContext.addProperty("distance", distance);
            ecoDrivingContext.addProperty("efficiencyScore", 7.5);
            ecoDrivingContexts.add(ecoDrivingContext);
        }
        JsonObject advancedSafety = new JsonObject();
        advancedSafety.add("safetyContext", safetyContexts);
        trip.add("advancedSafety", advancedSafety);
        JsonObject advancedEcoDriving = new JsonObject();
        advancedEcoDriving.add("ecoDrivingContext", ecoDrivingContexts);
        trip.add("advancedEcoDriving", advancedEcoDriving);
        JsonObject logbook = new JsonObject();
        logbook.addProperty("status", logbookStatus);
        trip.add("logbook", logbook);
        // Trips are kept under "trips", keyed by itinId in insertion order, with driver.data
        // locked while the map is made or changed. Reusing an itinId replaces that trip.
        synchronized (driver.data) {
            ((Map<String, JsonObject>) driver.data.computeIfAbsent("trips", key -> new LinkedHashMap<String, JsonObject>())).put(itinId, trip);
        }
    }

    /** Synchronizes the server's trips into the local database, as a pull to refresh does. */
    public static void syncTrips(LocalServerRule local) throws InterruptedException {
        AtomicBoolean synced = new AtomicBoolean();
        // The callback sets the flag whatever status it gets, so the wait also ends on a failed
        // sync. Only the motorized transportation modes are asked for.
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> synced.set(true), SynchronizationType.DEFAULT,
                new TripListConfiguration.MOTORIZED().getTransportationModes());
        local.await(synced::get);
    }
}
