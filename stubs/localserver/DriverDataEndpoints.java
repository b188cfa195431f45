package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * Local replacement server, SDK driver data (part of the stand-in described in LocalServer): the driver's trips, their
 * routes, safety events, edits, cities, advice feedback and declared modes, manual trips, and the synthesis and
 * timelines computed from the stored trips. Per driver: {@code data.get("trips")} holds the trips (itinId to a trip in
 * the shape of the trip list's answer, as trip analysis stores them), {@code data.get("routes")} their routes (itinId
 * to the route's arrays), {@code data.get("manualTrips")} the manual trips; the times of change decide what a sync
 * with {@code lastupdate} gets.
 */
public class DriverDataEndpoints {

    private static final String BASE = "/v2/drivekit/driver/";
    /** Road contexts by the contextId of the trips' context lists. */
    private static final String[] ROAD_CONTEXTS = {null, "HEAVY_URBAN", "URBAN", "EXTRA_URBAN", "EXPRESSWAY"};
    /** Codes of the transportation modes that a declaration names. */
    private static final List<String> MODES = List.of("UNKNOWN", "CAR", "MOTO", "TRUCK", "BUS", "", "TRAIN", "BOAT",
            "BIKE", "FLIGHT", "SKIING", "ON_FOOT", "IDLE", "OTHER");

    static void register(LocalServer server) {
        server.handle(BASE + "trips", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            String[] path = exchange.getRequestURI().getPath().substring((BASE + "trips").length()).split("/");
            synchronized (driver.data) {
                if (path.length <= 1) sync(server, exchange, driver);
                else trip(server, exchange, driver, path[1], path.length > 2 ? path[2] : "");
            }
        });
        server.handle(BASE + "tripAdvices", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            String adviceId = exchange.getRequestURI().getPath().split("/")[5];
            JsonObject feedback = server.body(exchange, JsonObject.class);
            synchronized (driver.data) {
                JsonObject trip = trips(driver).get(feedback.get("itinId").getAsString());
                JsonObject advice = null;
                if (trip != null && trip.has("tripAdvicesData")) {
                    for (JsonElement element : trip.getAsJsonArray("tripAdvicesData")) {
                        if (adviceId.equals(element.getAsJsonObject().get("id").getAsString())) advice = element.getAsJsonObject();
                    }
                }
                if (advice == null) {
                    server.send(exchange, 404, "{}");
                    return;
                }
                feedback.remove("itinId");
                advice.add("adviceEvaluation", feedback);
                changes(driver, "tripChanges").put(trip.get("itinId").getAsString(), System.currentTimeMillis());
            }
            server.send(exchange, 200, "{}");
        });
        LocalServer.Handler manualTrips = exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            synchronized (driver.data) {
                manualTrip(server, exchange, driver, exchange.getRequestURI().getPath().substring(BASE.length()).split("/"));
            }
        };
        server.handle(BASE + "manualtrip", manualTrips);
        server.handle(BASE + "manualtrips", manualTrips);
        server.handle(BASE + "synthesis", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            synchronized (driver.data) {
                server.send(exchange, 200, synthesis(driver));
            }
        });
        server.handle(BASE + "timeline", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            Map<String, Object> timelines = new LinkedHashMap<>();
            synchronized (driver.data) {
                timelines.put("week", timeline(driver, day -> day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))));
                timelines.put("month", timeline(driver, day -> day.withDayOfMonth(1)));
            }
            server.send(exchange, 200, timelines);
        });
    }

    /** GET trips?lastupdate=: the trips changed and the ids deleted since then (a trip never synced counts as changed now). */
    private static void sync(LocalServer server, HttpExchange exchange, LocalServer.Driver driver) throws Exception {
        String lastUpdate = server.query(exchange).get("lastupdate");
        long since = lastUpdate == null ? 0 : Long.parseLong(lastUpdate);
        Map<String, Long> changes = changes(driver, "tripChanges");
        List<JsonObject> updated = new ArrayList<>();
        for (Map.Entry<String, JsonObject> trip : trips(driver).entrySet()) {
            long changed = changes.computeIfAbsent(trip.getKey(), id -> System.currentTimeMillis());
            if (changed < since) continue;
            // the safety events come with the trip's detail (trips/{itinId}/safetyEvents), not with the list
            JsonObject listed = trip.getValue().deepCopy();
            listed.remove("safetyEvents");
            updated.add(listed);
        }
        List<String> deleted = new ArrayList<>();
        changes(driver, "deletedTrips").forEach((itinId, time) -> {
            if (time >= since) deleted.add(itinId);
        });
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("updatedTrips", updated);
        answer.put("deletedTrips", deleted);
        server.send(exchange, 200, answer);
    }

    /** One trip: its route, safety events, deletion, edits, cities and declared mode; a recording's cancel. */
    private static void trip(LocalServer server, HttpExchange exchange, LocalServer.Driver driver, String itinId,
                             String action) throws Exception {
        if (action.equals("cancel")) {
            TripEndpoints.cancel(server, exchange, driver, itinId);
            return;
        }
        JsonObject trip = trips(driver).get(itinId);
        if (trip == null) {
            server.send(exchange, 404, "{\"errorKey\":\"trip_not_found\"}");
            return;
        }
        switch (action) {
            case "route":
                JsonObject route = routes(driver).get(itinId);
                if (route == null) server.send(exchange, 404, "{\"errorKey\":\"route_not_found\"}");
                else server.send(exchange, 200, route);
                return;
            case "safetyEvents":
                server.send(exchange, 200, trip.has("safetyEvents") ? trip.get("safetyEvents") : new JsonArray());
                return;
            case "":
                if (!"DELETE".equals(exchange.getRequestMethod())) break;
                deleteTrip(driver, itinId);
                server.send(exchange, 200, "{}");
                return;
            case "evaluation":
            case "maneuver":
                trip.add(action + "Data", server.body(exchange, JsonObject.class));
                break;
            case "cities":
                if (!trip.has("itineraryData")) trip.add("itineraryData", new JsonObject());
                server.body(exchange, JsonObject.class).entrySet()
                        .forEach(entry -> trip.getAsJsonObject("itineraryData").add(entry.getKey(), entry.getValue()));
                break;
            case "transportationMode":
                JsonObject declaration = server.body(exchange, JsonObject.class);
                int mode = MODES.indexOf(declaration.get("transportationMode").getAsString());
                if (mode < 0) {
                    server.send(exchange, 422, "{\"errorKey\":\"unknown_transportation_mode\"}");
                    return;
                }
                declaration.addProperty("transportationMode", mode);
                trip.add("declaredTransportationMode", declaration);
                changes(driver, "tripChanges").put(itinId, System.currentTimeMillis());
                server.send(exchange, 200, "{\"message\":\"transportation mode declared\"}");
                return;
            default:
                server.send(exchange, 404, "{}");
                return;
        }
        changes(driver, "tripChanges").put(itinId, System.currentTimeMillis());
        server.send(exchange, 200, "{}");
    }

    /** POST manualtrip, GET manualtrips?lastupdate=, DELETE manualtrips/{id}, PUT manualtrips/{id}/{part}. */
    private static void manualTrip(LocalServer server, HttpExchange exchange, LocalServer.Driver driver, String[] path)
            throws Exception {
        Map<String, JsonObject> manualTrips = manualTrips(driver);
        Map<String, Long> changes = changes(driver, "manualTripChanges");
        if (path[0].equals("manualtrip")) {
            JsonObject trip = server.body(exchange, JsonObject.class);
            if (trip == null || !trip.has("informationData") || !trip.has("conditionData")) {
                server.send(exchange, 422, "{\"errorKey\":\"invalid_manual_trip\"}");
                return;
            }
            String tripId = UUID.randomUUID().toString();
            trip.addProperty("tripId", tripId);
            // the parts the client leaves out are kept at their defaults, so that every part syncs back
            JsonObject information = trip.getAsJsonObject("informationData");
            for (String coordinate : new String[]{"departureLatitude", "departureLongitude", "arrivalLatitude", "arrivalLongitude"}) {
                if (!information.has(coordinate)) information.addProperty(coordinate, 0.0);
            }
            if (!trip.has("maneuverData")) trip.add("maneuverData", new JsonObject());
            if (!trip.has("evaluationData")) trip.add("evaluationData", new JsonObject());
            manualTrips.put(tripId, trip);
            changes.put(tripId, System.currentTimeMillis());
            server.send(exchange, 200, Map.of("manualTripId", tripId));
            return;
        }
        if (path.length == 1) {
            String lastUpdate = server.query(exchange).get("lastupdate");
            long since = lastUpdate == null ? 0 : Long.parseLong(lastUpdate);
            List<JsonObject> updated = new ArrayList<>();
            manualTrips.forEach((tripId, trip) -> {
                if (changes.get(tripId) >= since) updated.add(trip);
            });
            server.send(exchange, 200, updated);
            return;
        }
        JsonObject trip = manualTrips.get(path[1]);
        if (trip == null) {
            server.send(exchange, 404, "{\"errorKey\":\"trip_not_found\"}");
            return;
        }
        if (path.length == 2 && "DELETE".equals(exchange.getRequestMethod())) {
            manualTrips.remove(path[1]);
            changes.remove(path[1]);
        } else if (path.length == 3) {
            trip.add(path[2] + "Data", server.body(exchange, JsonObject.class));
            changes.put(path[1], System.currentTimeMillis());
        } else {
            server.send(exchange, 404, "{}");
            return;
        }
        server.send(exchange, 200, "{}");
    }

    /** Mean scores of the scored trips, overall, this week and this month; summed distances; means by road context. */
    private static Map<String, Object> synthesis(LocalServer.Driver driver) {
        LocalDate today = LocalDate.now();
        LocalDate week = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate month = today.withDayOfMonth(1);
        String[][] scores = {{"efficiency", "ecoDriving", "score"}, {"safety", "safety", "safetyScore"},
                {"phoneDistraction", "driverDistraction", "score"}, {"speeding", "speedingStatistics", "score"},
                {"distance", "itineraryStatistics", "distance"}};
        Map<String, Object> timeRange = new LinkedHashMap<>();
        for (String[] score : scores) {
            List<Double> all = new ArrayList<>(), thisWeek = new ArrayList<>(), thisMonth = new ArrayList<>();
            for (JsonObject trip : trips(driver).values()) {
                double value = number(trip, score[1], score[2]);
                if (Double.isNaN(value) || (!score[0].equals("distance") && value > 10)) continue;
                LocalDate day = day(trip);
                all.add(value);
                if (!day.isBefore(week)) thisWeek.add(value);
                if (!day.isBefore(month)) thisMonth.add(value);
            }
            boolean sum = score[0].equals("distance");
            Map<String, Double> range = new LinkedHashMap<>();
            range.put("overall", sum ? total(all) : mean(all));
            range.put("currentWeek", sum ? total(thisWeek) : mean(thisWeek));
            range.put("currentMonth", sum ? total(thisMonth) : mean(thisMonth));
            timeRange.put(score[0], range);
        }
        List<Map<String, Object>> roadContexts = new ArrayList<>();
        for (int contextId = 1; contextId < ROAD_CONTEXTS.length; contextId++) {
            List<JsonObject> ecoDriving = contexts(trips(driver).values(), "advancedEcoDriving", "ecoDrivingContext", contextId);
            List<JsonObject> safety = contexts(trips(driver).values(), "advancedSafety", "safetyContext", contextId);
            if (ecoDriving.isEmpty() && safety.isEmpty()) continue;
            Map<String, Object> context = new LinkedHashMap<>();
            context.put("roadContext", ROAD_CONTEXTS[contextId]);
            context.put("distance", total(values(ecoDriving.isEmpty() ? safety : ecoDriving, "distance")));
            context.put("duration", total(values(ecoDriving.isEmpty() ? safety : ecoDriving, "duration")));
            context.put("efficiencyScore", mean(values(ecoDriving, "efficiencyScore")));
            context.put("safetyScore", mean(values(safety, "safetyScore")));
            roadContexts.add(context);
        }
        Map<String, Object> synthesis = new LinkedHashMap<>();
        synthesis.put("scoresTimeRange", timeRange);
        synthesis.put("scoresRoadContext", roadContexts);
        return synthesis;
    }

    /** The trips grouped by period (its first day given by {@code start}), in date order: sums and means per period. */
    private static Map<String, Object> timeline(LocalServer.Driver driver, Function<LocalDate, LocalDate> start) {
        TreeMap<LocalDate, List<JsonObject>> periods = new TreeMap<>();
        for (JsonObject trip : trips(driver).values()) {
            periods.computeIfAbsent(start.apply(day(trip)), day -> new ArrayList<>()).add(trip);
        }
        Map<String, List<Object>> all = new LinkedHashMap<>();
        Map<Integer, Map<String, List<Object>>> byContext = new TreeMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        for (Map.Entry<LocalDate, List<JsonObject>> period : periods.entrySet()) {
            List<JsonObject> trips = period.getValue();
            List<JsonObject> scored = new ArrayList<>();
            for (JsonObject trip : trips) {
                if (number(trip, "safety", "safetyScore") <= 10 && number(trip, "ecoDriving", "score") <= 10) scored.add(trip);
            }
            String date = format.format(Date.from(period.getKey().atStartOfDay(ZoneId.systemDefault()).toInstant()));
            add(all, "date", date);
            add(all, "numberTripScored", scored.size());
            add(all, "numberTripTotal", trips.size());
            add(all, "distance", total(parts(trips, "itineraryStatistics", "distance")));
            add(all, "duration", (int) Math.round(total(parts(trips, "itineraryStatistics", "tripDuration"))));
            add(all, "efficiency", mean(parts(scored, "ecoDriving", "score")));
            add(all, "safety", mean(parts(scored, "safety", "safetyScore")));
            add(all, "acceleration", (int) total(parts(trips, "safety", "nbAccel")));
            add(all, "braking", (int) total(parts(trips, "safety", "nbDecel")));
            add(all, "adherence", (int) total(parts(trips, "safety", "nbAdh")));
            add(all, "co2Mass", total(parts(trips, "fuelEstimation", "co2Mass")));
            add(all, "fuelVolume", total(parts(trips, "fuelEstimation", "fuelVolume")));
            add(all, "phoneDistraction", mean(parts(trips, "driverDistraction", "score")));
            add(all, "speeding", mean(parts(trips, "speedingStatistics", "score")));
            add(all, "unlock", (int) total(parts(trips, "driverDistraction", "nbUnlock")));
            // the trips carry no count of screen locks
            add(all, "lock", 0);
            int[] calls = new int[4];
            for (JsonObject trip : trips) {
                JsonObject distraction = trip.getAsJsonObject("driverDistraction");
                if (distraction == null || !distraction.has("calls") || distraction.get("calls").isJsonNull()) continue;
                for (JsonElement call : distraction.getAsJsonArray("calls")) {
                    int forbidden = call.getAsJsonObject().get("forbidden").getAsBoolean() ? 1 : 0;
                    calls[forbidden]++;
                    calls[2 + forbidden] += call.getAsJsonObject().get("durationS").getAsInt();
                }
            }
            add(all, "callAuthorized", calls[0]);
            add(all, "callForbidden", calls[1]);
            add(all, "callAuthorizedDuration", calls[2]);
            add(all, "callForbiddenDuration", calls[3]);
            for (int contextId = 1; contextId < ROAD_CONTEXTS.length; contextId++) {
                List<JsonObject> ecoDriving = contexts(trips, "advancedEcoDriving", "ecoDrivingContext", contextId);
                List<JsonObject> safety = contexts(trips, "advancedSafety", "safetyContext", contextId);
                List<JsonObject> fuel = contexts(trips, "advancedFuelEstimation", "fuelEstimationContext", contextId);
                if (ecoDriving.isEmpty() && safety.isEmpty() && fuel.isEmpty()) continue;
                Map<String, List<Object>> context = byContext.computeIfAbsent(contextId, id -> new LinkedHashMap<>());
                List<JsonObject> any = !ecoDriving.isEmpty() ? ecoDriving : !safety.isEmpty() ? safety : fuel;
                add(context, "date", date);
                add(context, "numberTripScored", Math.min(scored.size(), any.size()));
                add(context, "numberTripTotal", any.size());
                add(context, "distance", total(values(any, "distance")));
                add(context, "duration", (int) Math.round(total(values(any, "duration"))));
                add(context, "efficiency", mean(values(ecoDriving, "efficiencyScore")));
                add(context, "safety", mean(values(safety, "safetyScore")));
                add(context, "acceleration", (int) total(values(safety, "nbAccel")));
                add(context, "braking", (int) total(values(safety, "nbDecel")));
                add(context, "adherence", (int) total(values(safety, "nbAdh")));
                add(context, "co2Mass", total(values(fuel, "co2Mass")));
                add(context, "fuelVolume", total(values(fuel, "fuelVolume")));
            }
        }
        for (String field : new String[]{"date", "numberTripScored", "numberTripTotal", "distance", "duration",
                "efficiency", "safety", "acceleration", "braking", "adherence", "co2Mass", "fuelVolume",
                "phoneDistraction", "speeding", "unlock", "lock", "callAuthorized", "callForbidden",
                "callAuthorizedDuration", "callForbiddenDuration"}) {
            all.computeIfAbsent(field, key -> new ArrayList<>());
        }
        List<Map<String, Object>> roadContexts = new ArrayList<>();
        byContext.forEach((contextId, arrays) -> {
            Map<String, Object> context = new LinkedHashMap<>(arrays);
            context.put("roadContext", ROAD_CONTEXTS[contextId]);
            roadContexts.add(context);
        });
        Map<String, Object> timeline = new LinkedHashMap<>();
        timeline.put("allContext", all);
        timeline.put("roadContexts", roadContexts);
        return timeline;
    }

    /** Deletes a trip and its route; the next syncs list it as deleted. */
    public static void deleteTrip(LocalServer.Driver driver, String itinId) {
        trips(driver).remove(itinId);
        routes(driver).remove(itinId);
        changes(driver, "tripChanges").remove(itinId);
        changes(driver, "deletedTrips").put(itinId, System.currentTimeMillis());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JsonObject> trips(LocalServer.Driver driver) {
        return (Map<String, JsonObject>) driver.data.computeIfAbsent("trips", key -> new LinkedHashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JsonObject> routes(LocalServer.Driver driver) {
        return (Map<String, JsonObject>) driver.data.computeIfAbsent("routes", key -> new HashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JsonObject> manualTrips(LocalServer.Driver driver) {
        return (Map<String, JsonObject>) driver.data.computeIfAbsent("manualTrips", key -> new LinkedHashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Long> changes(LocalServer.Driver driver, String name) {
        return (Map<String, Long>) driver.data.computeIfAbsent("driverdata." + name, key -> new LinkedHashMap<String, Long>());
    }

    private static LocalDate day(JsonObject trip) {
        JsonObject data = trip.getAsJsonObject("itineraryData");
        JsonElement end = data != null && data.has("endDate") ? data.get("endDate") : trip.get("endDate");
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).parse(end.getAsString());
            return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A number of a trip's part, NaN when the trip has no such part or value. */
    private static double number(JsonObject trip, String part, String field) {
        JsonElement object = trip.get(part);
        if (object == null || !object.isJsonObject() || !object.getAsJsonObject().has(field)) return Double.NaN;
        return object.getAsJsonObject().get(field).getAsDouble();
    }

    private static List<Double> parts(List<JsonObject> trips, String part, String field) {
        List<Double> values = new ArrayList<>();
        for (JsonObject trip : trips) {
            double value = number(trip, part, field);
            if (!Double.isNaN(value)) values.add(value);
        }
        return values;
    }

    /** The entries with this contextId of each trip's context list {@code part.list}. */
    private static List<JsonObject> contexts(Iterable<JsonObject> trips, String part, String list, int contextId) {
        List<JsonObject> contexts = new ArrayList<>();
        for (JsonObject trip : trips) {
            JsonElement object = trip.get(part);
            if (object == null || !object.isJsonObject() || !object.getAsJsonObject().has(list)) continue;
            for (JsonElement context : object.getAsJsonObject().getAsJsonArray(list)) {
                if (context.getAsJsonObject().get("contextId").getAsInt() == contextId) contexts.add(context.getAsJsonObject());
            }
        }
        return contexts;
    }

    private static List<Double> values(List<JsonObject> contexts, String field) {
        List<Double> values = new ArrayList<>();
        for (JsonObject context : contexts) values.add(context.get(field).getAsDouble());
        return values;
    }

    private static double total(List<Double> values) {
        double total = 0;
        for (double value : values) total += value;
        return total;
    }

    /** The mean, or 11 (above the highest score of 10: no score) when there is nothing to average. */
    private static double mean(List<Double> values) {
        return values.isEmpty() ? 11 : total(values) / values.size();
    }

    private static void add(Map<String, List<Object>> arrays, String field, Object value) {
        arrays.computeIfAbsent(field, key -> new ArrayList<>()).add(value);
    }
}
