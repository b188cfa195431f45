package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the local replacement server: the OpenID Connect log-in page of a customer
 * ({@code /v2/connect/<customer name>/auth}). GET serves a form (e-mail, password); POST checks them against the
 * customer's app accounts (AppEndpoints) and redirects to the app's scheme with a new app token:
 * {@code com.melnebex.<customer name>://login/token?value=<token>}; wrong ones get the form again with an error.
 * Also how a driver is set up on the server before the app starts: an account and a car.
 */
public class AppStartEndpoints {

    /** An app account (e-mail, password) under the api key, as sign-up makes it. */
    public static LocalServer.Driver addDriver(LocalServer server, String apiKey, String email, String password) {
        AppEndpoints.Account account = new AppEndpoints.Account();
        account.email = email;
        account.password = password;
        LocalServer.Driver driver = server.registerDriver(apiKey, email);
        driver.data.put(AppEndpoints.KEY, account);
        return driver;
    }

    /**
     * A car in the driver's vehicles, as the vehicle picker makes it: detected by GPS, or by its Bluetooth device
     * when a MAC address is given.
     */
    @SuppressWarnings("unchecked")
    public static void addCar(LocalServer.Driver driver, String name, String bluetoothMacAddress) {
        JsonObject json = new JsonObject();
        String vehicleId = UUID.randomUUID().toString();
        json.addProperty("vehicleId", vehicleId);
        json.addProperty("name", name);
        json.addProperty("brand", "Renault");
        json.addProperty("model", "Clio");
        json.addProperty("typeIndex", 1);
        json.addProperty("detectionMode", bluetoothMacAddress == null ? "GPS" : "BLUETOOTH");
        if (bluetoothMacAddress != null) {
            JsonObject bluetooth = new JsonObject();
            bluetooth.addProperty("macAddress", bluetoothMacAddress);
            bluetooth.addProperty("name", name);
            json.add("bluetoothDeviceIdentifier", bluetooth);
        }
        json.addProperty("defaultVehicle", true);
        json.addProperty("status", "ENABLED");
        VehicleEndpoints.StoredVehicle vehicle = new VehicleEndpoints.StoredVehicle();
        vehicle.json = json;
        ((Map<String, VehicleEndpoints.StoredVehicle>) driver.data.computeIfAbsent("vehicles",
                key -> new LinkedHashMap<String, VehicleEndpoints.StoredVehicle>())).put(vehicleId, vehicle);
    }

    static void register(LocalServer server) {
        server.handle("/v2/connect/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/v2/connect/".length(), path.length() - "/auth".length());
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = form(server.body(exchange));
                AppEndpoints.Customer customer = AppEndpoints.customer(server, name, null);
                LocalServer.Driver driver = customer == null ? null : AppEndpoints.byEmail(server, customer.apiKey, form.get("email"));
                AppEndpoints.Account account = driver == null ? null : AppEndpoints.account(driver);
                if (account != null && account.password.equals(form.get("password"))) {
                    String token = (String) AppEndpoints.tokens(account).get("token");
                    exchange.getResponseHeaders().set("Location", "com.melnebex." + name + "://login/token?value="
                            + URLEncoder.encode(token, StandardCharsets.UTF_8));
                    exchange.sendResponseHeaders(302, -1);
                    return;
                }
                page(exchange, 401, "<p>Wrong e-mail or password.</p>");
            } else {
                page(exchange, 200, "");
            }
        });
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void page(HttpExchange exchange, int status, String message) throws Exception {
        byte[] html = ("<html><body>" + message + "<form method=\"post\">"
                + "<input name=\"email\" type=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Log in</button></form></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }
}
