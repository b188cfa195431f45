package localserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Local replacement server, SDK core endpoints (part of the stand-in described in LocalServer): sign-in by api key
 * and user id, token refresh, access rights and the driver's names, read from and written to its drivers.
 */
class CoreEndpoints {

    static void register(LocalServer server) {
        // login: Authorization is Base64("<api key>:<user id>"); a pair that no driver has is refused (401)
        server.handle("/v2/drivekit/auth/login", exchange -> {
            String pair = new String(Base64.getDecoder().decode(
                    exchange.getRequestHeaders().getFirst("Authorization")), StandardCharsets.UTF_8);
            LocalServer.Driver found = null;
            synchronized (server.drivers) {
                for (LocalServer.Driver driver : server.drivers) {
                    if (pair.equals(driver.apiKey + ":" + driver.userId)) found = driver;
                }
            }
            if (found == null) {
                server.send(exchange, 401, "{\"errorKey\":\"unknown_api_key_or_user\"}");
                return;
            }
            JsonObject body = server.body(exchange, JsonObject.class);
            if (body != null) found.smartphoneData = body.get("smartphoneData");
            server.send(exchange, 200, tokens(found));
        });
        // refresh: the refresh token (header MelneBex-User-RefreshToken) gives new tokens
        server.handle("/v2/drivekit/auth/refresh", exchange -> {
            String refreshToken = exchange.getRequestHeaders().getFirst("MelneBex-User-RefreshToken");
            LocalServer.Driver found = null;
            synchronized (server.drivers) {
                for (LocalServer.Driver driver : server.drivers) {
                    if (refreshToken != null && refreshToken.equals(driver.refreshToken)) found = driver;
                }
            }
            if (found == null) server.send(exchange, 401, "{\"errorKey\":\"invalid_refresh_token\"}");
            else server.send(exchange, 200, tokens(found));
        });
        server.handle("/v2/drivekit/access", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            Map<String, Object> access = new LinkedHashMap<>();
            access.put("authorizedAccess", driver.authorizedAccess);
            access.put("deviceIds", driver.deviceIds);
            server.send(exchange, 200, access);
        });
        // names: GET reads them, PUT writes those that it gives
        server.handle("/v2/drivekit/driver/names", exchange -> {
            LocalServer.Driver driver = server.driver(exchange);
            if (driver == null) {
                server.send(exchange, 401, "{}");
                return;
            }
            if ("PUT".equals(exchange.getRequestMethod())) {
                Map<?, ?> names = server.body(exchange, Map.class);
                if (names.get("firstname") != null) driver.firstname = (String) names.get("firstname");
                if (names.get("lastname") != null) driver.lastname = (String) names.get("lastname");
                if (names.get("pseudo") != null) driver.pseudo = (String) names.get("pseudo");
                server.send(exchange, 200, Map.of("message", "names updated"));
                return;
            }
            Map<String, String> names = new LinkedHashMap<>();
            names.put("firstname", driver.firstname);
            names.put("lastname", driver.lastname);
            names.put("pseudo", driver.pseudo);
            server.send(exchange, 200, names);
        });
    }

    private static Map<String, Object> tokens(LocalServer.Driver driver) {
        driver.token = UUID.randomUUID().toString();
        driver.refreshToken = UUID.randomUUID().toString();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", driver.token);
        answer.put("refreshToken", driver.refreshToken);
        answer.put("deviceIds", driver.deviceIds);
        answer.put("authorizedAccess", driver.authorizedAccess);
        return answer;
    }
}
