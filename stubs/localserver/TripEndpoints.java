package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Local replacement server, SDK trip analysis (part of the stand-in described in LocalServer): the trip upload, the
 * trip cancel reason, shared positions, crash reports and working hours. The real trip analysis (scoring) can't be
 * had: a posted trip is answered from the trip itself, by this rule on its recorded speeds (km/h, one per fix):
 * <ul>
 * <li>distance: the sum of the great-circle distances between fixes (m); duration: last time less first (s); the
 * start is smartphoneData.startDate and the end the start plus the duration; a fix slower than 5 km/h counts as
 * idling time up to the next fix; day: the trip started from 06:00 to before 21:00, weekDay: on Monday to Friday
 * (both in the server's time zone);</li>
 * <li>acceleration between fixes (m/s²): above 2 is an acceleration, above 3.5 a critical one; below -2.5 a braking,
 * below -4.5 a critical one; safety score = 10 less 0.5 per event and 1 per critical one, at least 3;</li>
 * <li>eco-driving score = 10 less 2 × the standard deviation of the accelerations, at least 0, energy class
 * 1 (score 8 or more) to 5;</li>
 * <li>distraction: an unlock is a fix with the screen unlocked after a locked one (or first); its time and distance
 * run to the next fix; unlock score = 10 less 1 per unlock, call score = 10 less 2 per posted phone call, both at
 * least 0; distraction score = the lower of the two;</li>
 * <li>a trip whose tripInputId was already posted is answered as a duplicate (comment 31) and not stored; any other
 * gets comment 0 and, when its distance is above 0 (a trip the SDK keeps as analysed), is stored with its route in
 * the driver's "trips" and "routes" that the trip list serves.</li>
 * </ul>
 * The cancel reasons, shared positions, crash reports and working hours are kept per driver as they are sent.
 */
class TripEndpoints {

    private static final String BASE = "/v2/drivekit/driver/";

    static void register(LocalServer server) {
        server.handle("/v2/trip", exchange -> {
            JsonObject post = server.body(exchange, JsonObject.class);
            JsonObject account = post.getAsJsonObject("account");
            LocalServer.Driver driver = driver(server, account.get("account").getAsString(), account.get("userId").getAsString());
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            synchronized (driver.data) {
                server.send(exchange, 200, analyse(server, driver, post));
            }
        });
        server.handle(BASE + "sharepos", exchange -> {
            JsonArray positions = server.body(exchange, JsonArray.class);
            JsonObject first = positions.get(0).getAsJsonObject();
            LocalServer.Driver driver = driver(server, first.get("apiKey").getAsString(), first.get("username").getAsString());
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            positions.forEach(position -> list(driver, "trip.sharedPositions").add(position));
            server.send(exchange, 200, Map.of("message", positions.size() + " positions shared"));
        });
        server.handle("/v1/crash", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            JsonObject crash = server.body(exchange, JsonObject.class);
            list(driver, "trip.crashes").add(crash);
            server.send(exchange, 200, Map.of("message", "crash received"));
        });
        server.handle(BASE + "workingHours", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                driver.data.put("trip.workingHours", server.body(exchange, JsonObject.class));
                server.send(exchange, 200, Map.of("message", "working hours updated"));
                return;
            }
            Object workingHours = driver.data.get("trip.workingHours");
            server.send(exchange, 200, workingHours != null ? workingHours
                    : "{\"enable\":false,\"insideHours\":\"BUSINESS\",\"outsideHours\":\"PERSONAL\",\"dayConfiguration\":[]}");
        });
    }

    /**
     * PUT trips/{localTripId}/cancel, body {reason}: keeps the reason given for the trip. Its path lies under the
     * trips that the driver data endpoints serve, which hand it here.
     */
    static void cancel(LocalServer server, HttpExchange exchange, LocalServer.Driver driver, String localTripId) throws Exception {
        JsonObject body = server.body(exchange, JsonObject.class);
        cancels(driver).put(localTripId, body.get("reason").getAsString());
        server.send(exchange, 200, Map.of("message", "trip " + localTripId + " cancelled"));
    }

    private static JsonObject analyse(LocalServer server, LocalServer.Driver driver, JsonObject post) {
        JsonObject route = post.getAsJsonObject("route");
        JsonObject phone = post.getAsJsonObject("smartphoneData");
        double[] time = doubles(route, "time");
        double[] latitude = doubles(route, "latitude");
        double[] longitude = doubles(route, "longitude");
        double[] speed = doubles(route, "speed");
        double[] screenLocked = doubles(route, "screenLocked");
        JsonObject answer = new JsonObject();
        String itinId = UUID.randomUUID().toString();
        answer.addProperty("itinId", itinId);
        JsonArray comments = new JsonArray();
        JsonObject comment = new JsonObject();
        answer.add("comments", comments);
        comments.add(comment);
        if (!posted(driver).add(phone.get("tripInputId").getAsString())) {
            answer.addProperty("status", false);
            comment.addProperty("errorCode", 31);
            return answer;
        }
        answer.addProperty("status", true);
        comment.addProperty("errorCode", 0);

        double distance = 0, idling = 0, unlockedTime = 0, unlockedDistance = 0;
        int accel = 0, accelCrit = 0, decel = 0, decelCrit = 0, unlocks = 0;
        List<Double> accelerations = new ArrayList<>();
        for (int i = 0; i < screenLocked.length; i++) {
            if (screenLocked[i] == 0 && (i == 0 || screenLocked[i - 1] != 0)) unlocks++;
        }
        for (int i = 1; i < time.length; i++) {
            double step = haversine(latitude[i - 1], longitude[i - 1], latitude[i], longitude[i]);
            distance += step;
            double dt = time[i] - time[i - 1];
            if (i - 1 < screenLocked.length && screenLocked[i - 1] == 0) {
                unlockedTime += dt;
                unlockedDistance += step;
            }
            if (speed[i - 1] < 5) idling += dt;
            if (dt <= 0) continue;
            double a = (speed[i] - speed[i - 1]) / 3.6 / dt;
            accelerations.add(a);
            if (a > 3.5) accelCrit++;
            else if (a > 2) accel++;
            else if (a < -4.5) decelCrit++;
            else if (a < -2.5) decel++;
        }
        double duration = time.length > 0 ? time[time.length - 1] - time[0] : 0;
        Date start = server.gson.fromJson(phone.get("startDate"), Date.class);
        Date end = new Date(start.getTime() + (long) (duration * 1000));

        JsonObject statistics = new JsonObject();
        statistics.addProperty("tripDuration", duration);
        statistics.addProperty("drivingDuration", duration - idling);
        statistics.addProperty("idlingDuration", idling);
        statistics.addProperty("drivingPercentage", duration > 0 ? (duration - idling) / duration * 100 : 0);
        statistics.addProperty("idlingPercentage", duration > 0 ? idling / duration * 100 : 0);
        statistics.addProperty("distance", distance);
        statistics.addProperty("speedMean", duration > 0 ? distance / duration * 3.6 : 0);
        statistics.addProperty("subdispNb", 0);
        statistics.addProperty("meteo", 0);
        ZonedDateTime local = start.toInstant().atZone(ZoneId.systemDefault());
        statistics.addProperty("day", local.getHour() >= 6 && local.getHour() < 21);
        statistics.addProperty("weekDay", local.getDayOfWeek().getValue() <= 5);
        statistics.addProperty("transportationMode", 1);
        answer.add("itineraryStatistics", statistics);

        JsonObject safety = new JsonObject();
        safety.addProperty("safetyScore", Math.max(3, 10 - 0.5 * (accel + decel) - (accelCrit + decelCrit)));
        safety.addProperty("nbAdh", 0);
        safety.addProperty("nbAccel", accel);
        safety.addProperty("nbDecel", decel);
        safety.addProperty("nbAdhCrit", 0);
        safety.addProperty("nbAccelCrit", accelCrit);
        safety.addProperty("nbDecelCrit", decelCrit);
        answer.add("safety", safety);

        double deviation = deviation(accelerations);
        double ecoScore = Math.max(0, 10 - 2 * deviation);
        JsonObject ecoDriving = new JsonObject();
        ecoDriving.addProperty("score", ecoScore);
        ecoDriving.addProperty("scoreMain", ecoScore);
        ecoDriving.addProperty("scoreAccel", Math.max(0, 10 - 2 * deviation(positive(accelerations, 1))));
        ecoDriving.addProperty("scoreDecel", Math.max(0, 10 - 2 * deviation(positive(accelerations, -1))));
        ecoDriving.addProperty("stdDevAccel", deviation(positive(accelerations, 1)));
        ecoDriving.addProperty("stdDevMain", deviation);
        ecoDriving.addProperty("stdDevDecel", deviation(positive(accelerations, -1)));
        ecoDriving.addProperty("energyClass", ecoScore >= 8 ? 1 : ecoScore >= 6 ? 2 : ecoScore >= 4 ? 3 : ecoScore >= 2 ? 4 : 5);
        answer.add("ecoDriving", ecoDriving);

        int calls = post.has("phoneCalls") && post.get("phoneCalls").isJsonArray() ? post.getAsJsonArray("phoneCalls").size() : 0;
        double scoreUnlock = Math.max(0, 10 - unlocks), scoreCall = Math.max(0, 10 - 2 * calls);
        JsonObject distraction = new JsonObject();
        distraction.addProperty("nbUnlock", unlocks);
        distraction.addProperty("durationUnlock", unlockedTime);
        distraction.addProperty("durationUnlockPercent", duration > 0 ? unlockedTime / duration * 100 : 0);
        distraction.addProperty("distanceUnlock", unlockedDistance);
        distraction.addProperty("distancePercentUnlock", distance > 0 ? unlockedDistance / distance * 100 : 0);
        distraction.addProperty("score", Math.min(scoreUnlock, scoreCall));
        distraction.addProperty("scoreUnlock", scoreUnlock);
        distraction.addProperty("scoreCall", scoreCall);
        answer.add("driverDistraction", distraction);

        JsonObject itinerary = post.getAsJsonObject("itineraryData").deepCopy();
        itinerary.add("startDate", server.gson.toJsonTree(start));
        itinerary.add("endDate", server.gson.toJsonTree(end));
        answer.add("itineraryData", itinerary);
        answer.add("endDate", server.gson.toJsonTree(end));
        if (post.has("logbook")) answer.add("logbook", post.get("logbook"));

        if (distance <= 0) return answer;
        JsonObject stored = answer.deepCopy();
        JsonElement vehicleId = post.getAsJsonObject("account").get("vehicleId");
        stored.add("vehicleId", vehicleId);
        trips(driver).put(itinId, stored);
        JsonObject storedRoute = new JsonObject();
        storedRoute.add("latitude", route.get("latitude"));
        storedRoute.add("longitude", route.get("longitude"));
        routes(driver).put(itinId, storedRoute);
        return answer;
    }

    private static LocalServer.Driver driver(LocalServer server, String apiKey, String userId) {
        synchronized (server.drivers) {
            for (LocalServer.Driver driver : server.drivers) {
                if (driver.apiKey.equals(apiKey) && driver.userId.equals(userId)) return driver;
            }
        }
        return null;
    }

    private static double[] doubles(JsonObject object, String name) {
        JsonArray array = object.getAsJsonArray(name);
        double[] values = new double[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsDouble();
        return values;
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static List<Double> positive(List<Double> values, int sign) {
        List<Double> kept = new ArrayList<>();
        for (double value : values) if (value * sign > 0) kept.add(value);
        return kept;
    }

    private static double deviation(List<Double> values) {
        if (values.isEmpty()) return 0;
        double mean = 0, variance = 0;
        for (double value : values) mean += value / values.size();
        for (double value : values) variance += (value - mean) * (value - mean) / values.size();
        return Math.sqrt(variance);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(LocalServer.Driver driver, String name) {
        return (List<Object>) driver.data.computeIfAbsent(name, key -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> cancels(LocalServer.Driver driver) {
        return (Map<String, String>) driver.data.computeIfAbsent("trip.cancels", key -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> posted(LocalServer.Driver driver) {
        return (Set<String>) driver.data.computeIfAbsent("trip.posted", key -> Collections.synchronizedSet(new HashSet<>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> trips(LocalServer.Driver driver) {
        return (Map<String, JsonObject>) driver.data.computeIfAbsent("trips", key -> new LinkedHashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> routes(LocalServer.Driver driver) {
        return (Map<String, JsonObject>) driver.data.computeIfAbsent("routes", key -> new HashMap<String, JsonObject>());
    }
}
