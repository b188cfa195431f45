/*
 * Every route goes through handle, which answers 401 when the exchange has no driver and otherwise
 * locks that driver while the handler works on its vehicle map from driver data. The list call
 * copies extra data from AppEndpoints into each vehicle, then returns those modified since
 * lastupdate, each with an odometer built from the driver's stored trips. Per-vehicle calls need
 * an enabled vehicle, and deleting one only marks it DELETED. Beacon and Bluetooth pairing checks
 * scan the vehicles of all drivers. The catalogue is read once, when the class loads, from a path
 * relative to the working directory.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Local replacement server, SDK vehicle endpoints (part of the stand-in described in LocalServer): each driver's
 * vehicles (with beacon, Bluetooth device and odometer readings) kept in {@code Driver#data} under "vehicles", and
 * the vehicle picker's catalogue of cars, trucks and beacons read from vehicle_catalogue.json beside this file. The
 * odometer's analysed values come from the driver's stored trips made with the vehicle (each keeps the vehicleId it
 * was posted with): analyzedDistance is their distance (km), yearAnalyzedDistance that of those that ended in the last
 * 365 days, estimatedYearNbTrip how many those are; a reading keeps the two distances of the time it was made.
 */
class VehicleEndpoints {

    private static final String BASE = "/v2/drivekit/driver";
    private static final JsonObject CATALOGUE = readCatalogue();

    /** What the server holds per vehicle: its JSON as the sync sends it, less the odometer, and when it last changed. */
    static class StoredVehicle {
        JsonObject json;
        long modified = System.currentTimeMillis();
        final List<JsonObject> histories = new ArrayList<>();
        int nextHistoryId = 1;
        Integer beaconBatteryLevel;

        boolean enabled() {
            return "ENABLED".equals(json.get("status").getAsString());
        }

        void touch() {
            modified = System.currentTimeMillis();
        }
    }

    interface VehicleHandler {
        void handle(HttpExchange exchange, LocalServer.Driver driver, Map<String, StoredVehicle> vehicles) throws Exception;
    }

    static void register(LocalServer server) {
        // list of the vehicles changed since ?lastupdate (ms), deleted ones included so that the SDK drops them
        handle(server, BASE + "/vehicles", (exchange, driver, vehicles) -> {
            String[] parts = exchange.getRequestURI().getPath().substring((BASE + "/vehicles").length()).split("/");
            if (parts.length <= 1) {
                long since = Long.parseLong(server.query(exchange).getOrDefault("lastupdate", "0"));
                // extra data set through the app's own backend (AppEndpoints) travel with the vehicle
                AppEndpoints.Account account = AppEndpoints.account(driver);
                for (Map.Entry<String, StoredVehicle> entry : vehicles.entrySet()) {
                    Map<String, String> extra = account == null ? null : account.vehicleExtraData.get(entry.getKey());
                    JsonElement extraData = server.gson.toJsonTree(extra);
                    if (extra != null && !extraData.equals(entry.getValue().json.get("extraData"))) {
                        entry.getValue().json.add("extraData", extraData);
                        entry.getValue().touch();
                    }
                }
                List<JsonObject> list = new ArrayList<>();
                for (StoredVehicle vehicle : vehicles.values()) {
                    if (vehicle.modified >= since) list.add(withOdometer(server, driver, vehicle));
                }
                server.send(exchange, 200, list);
            } else if ("detectionMode".equals(parts[1])) {
                JsonArray modes = server.body(exchange, JsonArray.class);
                for (JsonElement mode : modes) {
                    if (enabled(vehicles, mode.getAsJsonObject().get("vehicleId").getAsString()) == null) {
                        server.send(exchange, 404, "{}");
                        return;
                    }
                }
                for (JsonElement mode : modes) {
                    StoredVehicle vehicle = vehicles.get(mode.getAsJsonObject().get("vehicleId").getAsString());
                    vehicle.json.add("detectionMode", mode.getAsJsonObject().get("detectionMode"));
                    vehicle.touch();
                }
                server.send(exchange, 200, "{}");
            } else {
                vehicleCall(server, exchange, driver, parts, vehicles);
            }
        });
        // creation of a car or a truck from the catalogue (modelRef = its dqIndex)
        handle(server, BASE + "/vehicle", (exchange, driver, vehicles) -> {
            JsonObject request = server.body(exchange, JsonObject.class);
            JsonObject model = find(CATALOGUE.getAsJsonArray("TRUCK".equals(request.get("type").getAsString()) ? "trucks" : "cars"),
                    "dqIndex", request.get("modelRef").getAsString());
            if (model == null) {
                server.send(exchange, 404, "{\"errorKey\":\"unknown_model\"}");
                return;
            }
            JsonObject json = model.deepCopy();
            json.remove("type");
            String vehicleId = UUID.randomUUID().toString();
            json.addProperty("vehicleId", vehicleId);
            json.addProperty("name", request.get("name").getAsString());
            json.addProperty("detectionMode", request.get("detectionMode").getAsString());
            json.addProperty("defaultVehicle", request.has("defaultVehicle") && request.get("defaultVehicle").getAsBoolean());
            store(vehicles, json);
            server.send(exchange, 200, Map.of("vehicleId", vehicleId));
        });
        // creation of a custom vehicle under the caller's id; an id in use is refused with status false
        handle(server, BASE + "/custom/vehicle", (exchange, driver, vehicles) -> {
            JsonObject request = server.body(exchange, JsonObject.class);
            String id = request.get("id").getAsString();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("errorCode", vehicles.containsKey(id) ? 1 : 0);
            answer.put("status", !vehicles.containsKey(id));
            if (!vehicles.containsKey(id)) {
                JsonObject json = request.getAsJsonObject("characteristics").deepCopy();
                json.addProperty("vehicleId", id);
                json.addProperty("name", request.get("name").getAsString());
                json.addProperty("detectionMode", "DISABLED");
                json.addProperty("defaultVehicle", false);
                store(vehicles, json);
            }
            server.send(exchange, 200, answer);
        });
        handle(server, BASE + "/beacons", (exchange, driver, vehicles) -> {
            String uniqueId = exchange.getRequestURI().getPath().substring((BASE + "/beacons/").length());
            if (!"batteryLevel".equals(uniqueId)) {
                JsonObject beacon = find(CATALOGUE.getAsJsonArray("beacons"), "uniqueId", uniqueId);
                if (beacon == null) server.send(exchange, 404, "{}");
                else server.send(exchange, 200, beacon);
                return;
            }
            // battery level of a beacon: unknown to the catalogue 404, not paired with one of the driver's vehicles 403
            JsonObject level = server.body(exchange, JsonObject.class);
            JsonObject known = null;
            for (JsonElement beacon : CATALOGUE.getAsJsonArray("beacons")) {
                if (sameBeacon(beacon.getAsJsonObject(), level)) known = beacon.getAsJsonObject();
            }
            StoredVehicle paired = null;
            for (StoredVehicle vehicle : vehicles.values()) {
                if (vehicle.enabled() && vehicle.json.has("beaconIdentifier")
                        && sameBeacon(vehicle.json.getAsJsonObject("beaconIdentifier"), level)) paired = vehicle;
            }
            if (known == null) server.send(exchange, 404, "{}");
            else if (paired == null) server.send(exchange, 403, "{}");
            else {
                paired.beaconBatteryLevel = level.get("batteryLevel").getAsInt();
                server.send(exchange, 200, "{}");
            }
        });
        picker(server, "car", "engineIndex");
        picker(server, "truck", "type");
    }

    /** /vehicles/{id}[/name | /detectionMode | /beacon/{add,change,remove} | /bluetooth | /odometer[/{historyId}]] */
    private static void vehicleCall(LocalServer server, HttpExchange exchange, LocalServer.Driver driver, String[] parts,
                                    Map<String, StoredVehicle> vehicles) throws Exception {
        String method = exchange.getRequestMethod();
        StoredVehicle vehicle = enabled(vehicles, parts[1]);
        if (vehicle == null) {
            server.send(exchange, 404, "{\"errorKey\":\"vehicle_not_found\"}");
            return;
        }
        String call = parts.length > 2 ? parts[2] : "";
        double[] analysed = analysed(server, driver, vehicle);
        JsonObject body = "GET".equals(method) || "DELETE".equals(method) ? null : server.body(exchange, JsonObject.class);
        switch (call) {
            case "":
                vehicle.json.addProperty("status", "DELETED");
                break;
            case "name":
                vehicle.json.addProperty("name", body.get("name").getAsString());
                break;
            case "detectionMode":
                vehicle.json.add("detectionMode", body.get("detectionMode"));
                break;
            case "beacon":
                if ("remove".equals(parts[3])) {
                    vehicle.json.remove("beaconIdentifier");
                    break;
                }
                // a beacon paired with another vehicle, of any driver, is refused
                for (StoredVehicle other : allVehicles(server)) {
                    if (other != vehicle && other.enabled() && other.json.has("beaconIdentifier")
                            && sameBeacon(other.json.getAsJsonObject("beaconIdentifier"), body)) {
                        server.send(exchange, 409, "{\"errorKey\":\"beacon_unavailable\"}");
                        return;
                    }
                }
                vehicle.json.add("beaconIdentifier", body);
                break;
            case "bluetooth":
                if ("DELETE".equals(method)) {
                    vehicle.json.remove("bluetoothDeviceIdentifier");
                    break;
                }
                for (StoredVehicle other : allVehicles(server)) {
                    if (other != vehicle && other.enabled() && other.json.has("bluetoothDeviceIdentifier")
                            && other.json.getAsJsonObject("bluetoothDeviceIdentifier").get("macAddress").equals(body.get("macAddress"))) {
                        server.send(exchange, 409, "{\"errorKey\":\"bluetooth_unavailable\"}");
                        return;
                    }
                }
                vehicle.json.add("bluetoothDeviceIdentifier", body);
                break;
            case "odometer":
                if (!odometerCall(server, exchange, analysed, vehicle, parts, body)) return;
                break;
            default:
                server.send(exchange, 404, "{}");
                return;
        }
        vehicle.touch();
        server.send(exchange, 200, "odometer".equals(call) ? odometer(vehicle, analysed) : "{}");
    }

    /** Adds, corrects or deletes a reading (GET only reads); false when it has answered an error. */
    private static boolean odometerCall(LocalServer server, HttpExchange exchange, double[] analysed, StoredVehicle vehicle,
                                        String[] parts, JsonObject body) throws Exception {
        String method = exchange.getRequestMethod();
        if ("GET".equals(method)) return true;
        double distance = body == null ? 0 : body.get("distance").getAsDouble();
        if ("POST".equals(method)) {
            // a new reading may not be negative nor below the last one
            double last = vehicle.histories.isEmpty() ? 0 : vehicle.histories.get(vehicle.histories.size() - 1).get("distance").getAsDouble();
            if (distance < last) {
                server.send(exchange, 422, "{\"errorKey\":\"odometer_bad_distance\"}");
                return false;
            }
            JsonObject history = new JsonObject();
            history.addProperty("historyId", vehicle.nextHistoryId++);
            reading(server, history, distance, analysed);
            vehicle.histories.add(history);
            return true;
        }
        JsonObject history = parts.length > 3 ? find(vehicle.histories, "historyId", parts[3]) : null;
        if (history == null) {
            server.send(exchange, 422, "{\"errorKey\":\"odometer_history_not_found\"}");
        } else if ("PUT".equals(method) && distance < 0) {
            server.send(exchange, 422, "{\"errorKey\":\"odometer_bad_distance\"}");
        } else if ("DELETE".equals(method) && vehicle.histories.size() == 1) {
            server.send(exchange, 403, "{\"errorKey\":\"odometer_last_history\"}");
        } else {
            if ("PUT".equals(method)) reading(server, history, distance, analysed);
            else vehicle.histories.remove(history);
            return true;
        }
        return false;
    }

    private static void reading(LocalServer server, JsonObject history, double distance, double[] analysed) {
        for (String name : new String[]{"distance", "realDistance"}) history.addProperty(name, distance);
        history.addProperty("analyzedDistance", analysed[0]);
        history.addProperty("offsetDistance", 0.0);
        history.addProperty("yearAnalyzedDistance", analysed[1]);
        history.add("updateDate", server.gson.toJsonTree(new Date()));
    }

    /** The odometer state: the latest reading's values and every reading. */
    private static JsonObject odometer(StoredVehicle vehicle, double[] analysed) {
        JsonObject odometer = new JsonObject();
        JsonObject last = vehicle.histories.isEmpty() ? null : vehicle.histories.get(vehicle.histories.size() - 1);
        for (String name : new String[]{"distance", "estimatedYearDistance", "offsetDistance", "realDistance"}) {
            odometer.addProperty(name, last != null && last.has(name) ? last.get(name).getAsDouble() : 0.0);
        }
        odometer.addProperty("analyzedDistance", analysed[0]);
        odometer.addProperty("yearAnalyzedDistance", analysed[1]);
        odometer.addProperty("estimatedYearNbTrip", (int) analysed[2]);
        if (last != null) odometer.add("updateDate", last.get("updateDate"));
        JsonArray histories = new JsonArray();
        vehicle.histories.forEach(histories::add);
        odometer.add("histories", histories);
        return odometer;
    }

    /** The driver's stored trips made with the vehicle: their distance (km), that of the last 365 days, their number then. */
    private static double[] analysed(LocalServer server, LocalServer.Driver driver, StoredVehicle vehicle) {
        double[] analysed = new double[3];
        Date yearAgo = new Date(System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        synchronized (driver.data) {
            for (JsonObject trip : DriverDataEndpoints.trips(driver).values()) {
                if (!vehicle.json.get("vehicleId").equals(trip.get("vehicleId"))) continue;
                double km = trip.getAsJsonObject("itineraryStatistics").get("distance").getAsDouble() / 1000;
                analysed[0] += km;
                if (server.gson.fromJson(trip.getAsJsonObject("itineraryData").get("endDate"), Date.class).after(yearAgo)) {
                    analysed[1] += km;
                    analysed[2]++;
                }
            }
        }
        return analysed;
    }

    /** GET /{kind}/melnebex/model|year|version by criteria (headers, else query), or /{kind}/melnebex/{dqIndex}. */
    private static void picker(LocalServer server, String kind, String kindCriterion) {
        handle(server, BASE + "/" + kind + "/melnebex/", (exchange, driver, vehicles) -> {
            String step = exchange.getRequestURI().getPath().substring((BASE + "/" + kind + "/melnebex/").length());
            JsonArray catalogue = CATALOGUE.getAsJsonArray(kind + "s");
            Map<String, String> query = server.query(exchange);
            List<String> criteria = new ArrayList<>(List.of("brand", kindCriterion, "model", "year"));
            criteria = criteria.subList(0, "model".equals(step) ? 2 : "year".equals(step) ? 3 : 4);
            TreeSet<String> found = new TreeSet<>();
            List<String> versions = new ArrayList<>();
            List<String> dqIndexes = new ArrayList<>();
            for (JsonElement element : catalogue) {
                JsonObject model = element.getAsJsonObject();
                boolean matches = true;
                for (String criterion : criteria) {
                    String value = exchange.getRequestHeaders().getFirst(criterion);
                    if (value == null) value = query.get(criterion);
                    matches &= model.get(criterion).getAsString().equals(value);
                }
                if (!matches) continue;
                if ("model".equals(step) || "year".equals(step)) found.add(model.get(step).getAsString());
                else {
                    versions.add(model.get("version").getAsString());
                    dqIndexes.add(model.get("dqIndex").getAsString());
                }
            }
            if ("model".equals(step) || "year".equals(step)) {
                server.send(exchange, 200, found);
            } else if ("version".equals(step)) {
                server.send(exchange, 200, Map.of("versions", versions, "dqIndexes", dqIndexes));
            } else {
                JsonObject model = find(catalogue, "dqIndex", step);
                if (model == null) {
                    server.send(exchange, 404, "{}");
                    return;
                }
                JsonObject answer = model.deepCopy();
                if ("car".equals(kind)) {
                    // cars answer several names with a "car" prefix
                    for (String name : new String[]{"typeIndex", "engineIndex", "power", "mass", "gearboxIndex",
                            "consumption", "autoGearboxNumber"}) {
                        answer.add("car" + Character.toUpperCase(name.charAt(0)) + name.substring(1), answer.remove(name));
                    }
                }
                server.send(exchange, 200, answer);
            }
        });
    }

    private static void handle(LocalServer server, String path, VehicleHandler handler) {
        server.handle(path, exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            synchronized (driver) {
                handler.handle(exchange, driver, vehicles(driver));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StoredVehicle> vehicles(LocalServer.Driver driver) {
        return (Map<String, StoredVehicle>) driver.data.computeIfAbsent("vehicles", key -> new LinkedHashMap<String, StoredVehicle>());
    }

    private static List<StoredVehicle> allVehicles(LocalServer server) {
        List<StoredVehicle> all = new ArrayList<>();
        synchronized (server.drivers) {
            for (LocalServer.Driver driver : server.drivers) all.addAll(vehicles(driver).values());
        }
        return all;
    }

    private static void store(Map<String, StoredVehicle> vehicles, JsonObject json) {
        json.addProperty("status", "ENABLED");
        StoredVehicle vehicle = new StoredVehicle();
        vehicle.json = json;
        vehicles.put(json.get("vehicleId").getAsString(), vehicle);
    }

    private static StoredVehicle enabled(Map<String, StoredVehicle> vehicles, String vehicleId) {
        StoredVehicle vehicle = vehicles.get(vehicleId);
        return vehicle != null && vehicle.enabled() ? vehicle : null;
    }

    private static JsonObject withOdometer(LocalServer server, LocalServer.Driver driver, StoredVehicle vehicle) {
        JsonObject json = vehicle.json.deepCopy();
        json.add("odometer", odometer(vehicle, analysed(server, driver, vehicle)));
        return json;
    }

    private static boolean sameBeacon(JsonObject a, JsonObject b) {
        return a.get("proximityUuid").getAsString().equalsIgnoreCase(b.get("proximityUuid").getAsString())
                && a.get("major").getAsInt() == b.get("major").getAsInt() && a.get("minor").getAsInt() == b.get("minor").getAsInt();
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String name, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(name).getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject readCatalogue() {
        try {
            return new com.google.gson.Gson().fromJson(Files.readString(Path.of("stubs/localserver/vehicle_catalogue.json")), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
