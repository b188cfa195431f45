/*
 * Challenges and coaching messages come from a JSON file read once at registration, with dates
 * counted in whole days from the moment this server started. Joins and message reads are held in
 * memory for each driver. Badges, rankings, streaks and challenge statistics are recomputed on
 * every request from the trips this server stores for its drivers. None of this reflects how the
 * real service keeps or scores its data.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Local replacement server, SDK challenges, coaching messages and achievements (part of the stand-in described in
 * LocalServer). Challenges and messages are seeded from stubs/localserver/challenges.json, their dates counted from
 * the server's start; who joined what and which messages were read is kept per driver. Challenge details, badges,
 * rankings and streaks are computed from the trips that the server holds for its drivers (each driver's
 * {@code data.get("trips")}, which the trip endpoints fill, in the shape of the trip list's answer).
 */
class ChallengeEndpoints {

    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] STREAK_THEMES = {"PHONE_DISTRACTION", "SAFETY", "SPEEDING", "ACCELERATION", "BRAKE", "ADHERENCE", "CALL"};

    static void register(LocalServer server) {
        JsonObject seed;
        try (Reader reader = new FileReader("stubs/localserver/challenges.json")) {
            seed = server.gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long start = System.currentTimeMillis();
        Map<String, JsonObject> challenges = new LinkedHashMap<>();
        for (JsonElement element : seed.getAsJsonArray("challenges")) {
            JsonObject challenge = element.getAsJsonObject();
            challenges.put(challenge.get("id").getAsString(), challenge);
        }
        Map<String, JsonObject> messages = new LinkedHashMap<>();
        for (JsonElement element : seed.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            messages.put(message.get("id").getAsString(), message);
        }

        // challenges: GET the list, GET /{id} the detail, PUT /{id}/join
        server.handle("/v2/drivekit/driver/challenges", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            String[] path = exchange.getRequestURI().getPath().substring("/v2/drivekit/driver/challenges".length()).split("/");
            Set<String> joined = joined(driver);
            if (path.length < 2) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonObject challenge : challenges.values()) list.add(challenge(server, challenge, start, driver, joined));
                server.send(exchange, 200, list);
                return;
            }
            JsonObject challenge = challenges.get(path[1]);
            if (challenge == null) {
                server.send(exchange, 404, "{\"errorKey\":\"challenge_not_found\"}");
            } else if (path.length > 2 && path[2].equals("join")) {
                if (!joined.add(path[1])) server.send(exchange, 409, "{\"errorKey\":\"already_joined\"}");
                else server.send(exchange, 200, Map.of("message", "challenge joined"));
            } else {
                server.send(exchange, 200, detail(server, challenge, start, driver));
            }
        });

        // coaching messages: GET those emitted or read since lastupdate, PUT /{id}/messageread
        server.handle("/v2/drivekit/driver/messages", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            Map<String, Long> readDates = readDates(driver);
            String[] path = exchange.getRequestURI().getPath().substring("/v2/drivekit/driver/messages".length()).split("/");
            if (path.length > 2 && path[2].equals("messageread")) {
                JsonObject message = messages.get(path[1]);
                String type = server.query(exchange).get("type");
                if (message == null) server.send(exchange, 404, "{\"errorKey\":\"message_not_found\"}");
                else if (type != null && !type.equals(message.get("type").getAsString())) server.send(exchange, 403, "{\"errorKey\":\"invalid_message_id\"}");
                else {
                    readDates.put(path[1], System.currentTimeMillis());
                    server.send(exchange, 200, "{}");
                }
                return;
            }
            long lastUpdate = Long.parseLong(server.query(exchange).getOrDefault("lastupdate", "0"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject message : messages.values()) {
                String id = message.get("id").getAsString();
                Date emission = new Date(start + message.get("emissionDay").getAsLong() * DAY);
                Long read = readDates.get(id);
                if (emission.getTime() <= lastUpdate && (read == null || read <= lastUpdate)) continue;
                Map<String, Object> answer = new LinkedHashMap<>();
                for (String field : message.keySet()) {
                    if (!field.equals("emissionDay")) answer.put(field, server.gson.fromJson(message.get(field), Object.class));
                }
                answer.put("type", message.get("type").getAsInt());
                answer.put("theme", message.get("theme").getAsInt());
                answer.put("emissionDate", emission);
                answer.put("read", read != null);
                list.add(answer);
            }
            server.send(exchange, 200, list);
        });

        // badges: levels reached by the driver's trips (count, distance, trips with the best safety score)
        server.handle("/v2/drivekit/driver/achievements/badges", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            List<JsonObject> trips = trips(server, driver);
            double distance = 0;
            int safeTrips = 0;
            for (JsonObject trip : trips) {
                distance += number(trip, "itineraryStatistics", "distance") / 1000;
                if (number(trip, "safety", "safetyScore") >= 10) safeTrips++;
            }
            server.send(exchange, 200, List.of(
                    badge("badge_trip_number_theme", "trip_number", trips.size(), 1, 10, 50),
                    badge("badge_distance_beginer_theme", "distance_beginer", distance, 10, 100, 1000),
                    badge("badge_safety_theme", "safety", safeTrips, 1, 5, 20)));
        });

        // ranking: the server's drivers by their mean score of the type over the period's trips
        server.handle("/v2/drivekit/driver/ranking", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            Map<String, String> query = server.query(exchange);
            String period = query.getOrDefault("rankingPeriod", "ALL_TIME");
            long from = period.equals("WEEK") ? System.currentTimeMillis() - 7 * DAY
                    : period.equals("MONTH") ? System.currentTimeMillis() - 30 * DAY : Long.MIN_VALUE;
            List<Map<String, Object>> ranked = rank(server, allDrivers(server), query.getOrDefault("rankingType", "safety"), from, Long.MAX_VALUE);
            Map<String, Object> user = entry(driver, 0, 0, 0);
            for (Map<String, Object> entry : ranked) if (entry.get("userId").equals(driver.userId)) user = entry;
            int depth = Integer.parseInt(query.getOrDefault("rankingDepth", "5"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("userRanked", user);
            answer.put("driversRanked", ranked.subList(0, Math.min(depth, ranked.size())));
            answer.put("nbDriverRanked", ranked.size());
            server.send(exchange, 200, answer);
        });

        // streaks: per theme, the longest and the latest run of the driver's trips that keep it
        server.handle("/v2/drivekit/driver/games/streaks", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            List<JsonObject> trips = trips(server, driver);
            trips.sort(Comparator.comparing(trip -> date(trip, "startDate")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String theme : STREAK_THEMES) {
                List<JsonObject> best = new ArrayList<>();
                List<JsonObject> current = new ArrayList<>();
                for (JsonObject trip : trips) {
                    if (keepsStreak(theme, trip)) {
                        current.add(trip);
                        if (current.size() > best.size()) best = new ArrayList<>(current);
                    } else {
                        current = new ArrayList<>();
                    }
                }
                Map<String, Object> streak = new LinkedHashMap<>();
                streak.put("theme", theme);
                streak.put("best", streak(best));
                streak.put("current", streak(current));
                list.add(streak);
            }
            server.send(exchange, 200, list);
        });
    }

    @SuppressWarnings("unchecked")
    private static Set<String> joined(LocalServer.Driver driver) {
        return (Set<String>) driver.data.computeIfAbsent("challenge.joined", key -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> readDates(LocalServer.Driver driver) {
        return (Map<String, Long>) driver.data.computeIfAbsent("coaching.read", key -> Collections.synchronizedMap(new HashMap<>()));
    }

    private static List<LocalServer.Driver> allDrivers(LocalServer server) {
        synchronized (server.drivers) {
            return new ArrayList<>(server.drivers);
        }
    }

    private static Map<String, Object> challenge(LocalServer server, JsonObject seed, long start, LocalServer.Driver driver, Set<String> joined) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String field : seed.keySet()) {
            if (!field.endsWith("Day")) answer.put(field, server.gson.fromJson(seed.get(field), Object.class));
        }
        long begin = start + seed.get("startDay").getAsLong() * DAY;
        long end = start + seed.get("endDay").getAsLong() * DAY;
        long now = System.currentTimeMillis();
        int tripCount = tripsBetween(server, driver, begin, end).size();
        answer.put("startDate", new Date(begin));
        answer.put("endDate", new Date(end));
        answer.put("themeCode", seed.get("themeCode").getAsInt());
        answer.put("iconCode", seed.get("iconCode").getAsInt());
        answer.put("type", seed.get("type").getAsInt());
        answer.put("status", now < begin ? "SCHEDULED" : now <= end ? "PENDING" : "ARCHIVED");
        answer.put("registered", joined.contains(seed.get("id").getAsString()));
        answer.put("driverConditions", Map.of("nbTrip", tripCount));
        answer.put("conditionsFilled", tripCount >= seed.getAsJsonObject("conditions").get("nbTrip").getAsInt());
        return answer;
    }

    private static Map<String, Object> detail(LocalServer server, JsonObject challenge, long start, LocalServer.Driver driver) {
        long begin = start + challenge.get("startDay").getAsLong() * DAY;
        long end = start + challenge.get("endDay").getAsLong() * DAY;
        String rankKey = challenge.get("rankKey").getAsString();
        List<LocalServer.Driver> participants = new ArrayList<>();
        for (LocalServer.Driver other : allDrivers(server)) {
            if (joined(other).contains(challenge.get("id").getAsString())) participants.add(other);
        }
        List<Map<String, Object>> ranked = rank(server, participants, rankKey, begin, end);
        List<Map<String, Object>> previous = rank(server, participants, rankKey, begin, Math.min(end, System.currentTimeMillis() - DAY));
        Map<String, Object> user = entry(driver, 0, 0, 0);
        double minScore = ranked.isEmpty() ? 0 : Double.MAX_VALUE, maxScore = 0;
        for (Map<String, Object> entry : ranked) {
            entry.put("previousRank", 0);
            for (Map<String, Object> before : previous) {
                if (before.get("userId").equals(entry.get("userId"))) entry.put("previousRank", before.get("rank"));
            }
            if (entry.get("userId").equals(driver.userId)) user = entry;
            minScore = Math.min(minScore, (double) entry.get("score"));
            maxScore = Math.max(maxScore, (double) entry.get("score"));
        }
        user.putIfAbsent("previousRank", 0);

        List<JsonObject> trips = tripsBetween(server, driver, begin, end);
        List<String> itinIds = new ArrayList<>();
        double distance = 0, duration = 0;
        for (JsonObject trip : trips) {
            itinIds.add(trip.get("itinId").getAsString());
            distance += number(trip, "itineraryStatistics", "distance") / 1000;
            duration += number(trip, "itineraryStatistics", "tripDuration") / 60;
        }
        Map<String, Object> driverStats = new LinkedHashMap<>();
        driverStats.put("rank", user.get("rank"));
        driverStats.put("numberTrip", trips.size());
        driverStats.put("distance", distance);
        driverStats.put("duration", duration);
        driverStats.put("score", user.get("score"));

        int tripTotal = 0;
        double distanceTotal = 0, durationTotal = 0, scoreTotal = 0;
        for (LocalServer.Driver participant : participants) {
            for (JsonObject trip : tripsBetween(server, participant, begin, end)) {
                tripTotal++;
                distanceTotal += number(trip, "itineraryStatistics", "distance") / 1000;
                durationTotal += number(trip, "itineraryStatistics", "tripDuration") / 60;
            }
        }
        for (Map<String, Object> entry : ranked) scoreTotal += (double) entry.get("score");
        Map<String, Object> challengeStats = new LinkedHashMap<>();
        challengeStats.put("numberDriver", participants.size());
        challengeStats.put("numberTrip", tripTotal);
        challengeStats.put("distance", distanceTotal);
        challengeStats.put("duration", durationTotal);
        challengeStats.put("score", ranked.isEmpty() ? 0 : scoreTotal / ranked.size());
        challengeStats.put("minScore", minScore);
        challengeStats.put("maxScore", maxScore);

        Map<String, Object> driverRanking = new LinkedHashMap<>();
        driverRanking.put("userRanked", user);
        driverRanking.put("driversRanked", ranked);
        driverRanking.put("nbDriverRanked", ranked.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("driverStats", driverStats);
        answer.put("challengeStats", challengeStats);
        answer.put("driverRanking", driverRanking);
        answer.put("itinIds", itinIds);
        return answer;
    }

    /** Drivers with at least one trip in [from, to], best first: by mean score of the type, or by distance. */
    private static List<Map<String, Object>> rank(LocalServer server, List<LocalServer.Driver> drivers, String type, long from, long to) {
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (LocalServer.Driver driver : drivers) {
            List<JsonObject> trips = tripsBetween(server, driver, from, to);
            if (trips.isEmpty()) continue;
            double score = 0, distance = 0;
            for (JsonObject trip : trips) {
                score += score(type, trip);
                distance += number(trip, "itineraryStatistics", "distance") / 1000;
            }
            ranked.add(entry(driver, 0, type.equalsIgnoreCase("distance") ? distance : score / trips.size(), distance));
        }
        ranked.sort(Comparator.comparing((Map<String, Object> entry) -> (double) entry.get("score")).reversed());
        for (int i = 0; i < ranked.size(); i++) ranked.get(i).put("rank", i + 1);
        return ranked;
    }

    private static Map<String, Object> entry(LocalServer.Driver driver, int rank, double score, double distance) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", driver.userId);
        entry.put("pseudo", driver.pseudo != null ? driver.pseudo : driver.userId);
        entry.put("rank", rank);
        entry.put("score", score);
        entry.put("distance", distance);
        return entry;
    }

    private static double score(String type, JsonObject trip) {
        String key = type.toLowerCase(Locale.ROOT);
        if (key.contains("eco")) return number(trip, "ecoDriving", "score");
        if (key.contains("distraction")) return number(trip, "driverDistraction", "score");
        if (key.contains("speeding")) return number(trip, "speedingStatistics", "score");
        return number(trip, "safety", "safetyScore");
    }

    private static boolean keepsStreak(String theme, JsonObject trip) {
        switch (theme) {
            case "PHONE_DISTRACTION": return number(trip, "driverDistraction", "nbUnlock") == 0;
            case "SAFETY": return number(trip, "safety", "safetyScore") >= 10;
            case "SPEEDING": return number(trip, "speedingStatistics", "speedingDuration") == 0;
            case "ACCELERATION": return number(trip, "safety", "nbAccel") == 0;
            case "BRAKE": return number(trip, "safety", "nbDecel") == 0;
            case "ADHERENCE": return number(trip, "safety", "nbAdh") == 0;
            default: {
                JsonElement distraction = trip.get("driverDistraction");
                JsonElement calls = distraction != null && distraction.isJsonObject() ? distraction.getAsJsonObject().get("calls") : null;
                return calls == null || !calls.isJsonArray() || calls.getAsJsonArray().size() == 0;
            }
        }
    }

    private static Map<String, Object> streak(List<JsonObject> trips) {
        double distance = 0, duration = 0;
        for (JsonObject trip : trips) {
            distance += number(trip, "itineraryStatistics", "distance") / 1000;
            duration += number(trip, "itineraryStatistics", "tripDuration") / 60;
        }
        Map<String, Object> streak = new LinkedHashMap<>();
        Date now = new Date();
        streak.put("distance", distance);
        streak.put("duration", duration);
        streak.put("startDate", trips.isEmpty() ? now : date(trips.get(0), "startDate"));
        streak.put("endDate", trips.isEmpty() ? now : date(trips.get(trips.size() - 1), "endDate"));
        streak.put("tripNumber", trips.size());
        return streak;
    }

    private static Map<String, Object> badge(String theme, String name, double progress, int... thresholds) {
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int i = 0; i < thresholds.length; i++) {
            String level = "badge_" + name + "_level_" + (i + 1);
            Map<String, Object> entry = new LinkedHashMap<>();
            // named by its theme: the app holds a string for each theme key the badge sync knows
            entry.put("nameKey", theme);
            entry.put("iconKey", level + "_icon");
            entry.put("defaultIconKey", level + "_default_icon");
            entry.put("descriptionKey", level + "_description");
            entry.put("progressKey", level + "_progress");
            entry.put("progressValue", progress);
            entry.put("congratsKey", level + "_congrats");
            entry.put("threshold", thresholds[i]);
            levels.add(entry);
        }
        return Map.of("themeKey", theme, "levels", levels);
    }

    /** The driver's stored trips as JSON objects (a list of trips, or a map whose values are trips). */
    private static List<JsonObject> trips(LocalServer server, LocalServer.Driver driver) {
        List<JsonObject> trips = new ArrayList<>();
        JsonElement tree;
        synchronized (driver.data) {
            Object stored = driver.data.get("trips");
            if (stored == null) return trips;
            tree = server.gson.toJsonTree(stored instanceof Map ? ((Map<?, ?>) stored).values() : stored);
        }
        JsonArray array = tree.getAsJsonArray();
        for (JsonElement trip : array) trips.add(trip.getAsJsonObject());
        return trips;
    }

    private static List<JsonObject> tripsBetween(LocalServer server, LocalServer.Driver driver, long from, long to) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : trips(server, driver)) {
            long end = date(trip, "endDate").getTime();
            if (end >= from && end <= to) trips.add(trip);
        }
        return trips;
    }

    private static double number(JsonObject trip, String part, String field) {
        JsonElement object = trip.get(part);
        if (object == null || !object.isJsonObject()) return 0;
        JsonElement value = object.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static Date date(JsonObject trip, String field) {
        JsonElement data = trip.get("itineraryData");
        JsonElement value = data != null && data.isJsonObject() ? data.getAsJsonObject().get(field) : null;
        if (value == null || value.isJsonNull()) value = trip.get("endDate");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).parse(value.getAsString());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
