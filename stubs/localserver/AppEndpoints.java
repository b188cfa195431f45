package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Local replacement server, the app's own backend (part of the stand-in described in LocalServer): accounts made by
 * sign-up and checked at log-in, the app's tokens, e-mail and password changes, identity and client data, push
 * consent and notification ids, groups, logbook statuses, ranking opt-in, exports, vehicle extra data, terms, app
 * versions and account deletion. An account is a LocalServer driver (api key = the sign-up's companyId, user id =
 * its username), its app state kept under {@link #KEY} in its data. Customers (name, api key, team code, terms,
 * groups) and the app's published versions are set with {@link #registerCustomer} and {@link #setVersions}.
 */
public class AppEndpoints {

    static final String KEY = "app";

    /** A driver's state on the app's backend. */
    public static class Account {
        public String email;
        public String password;
        public String token;
        public String refreshToken;
        public String acceptPushData = "ACCEPT";
        public boolean notRanked;
        public String notificationId;
        public int exports;
        public Map<String, String> clientData = new HashMap<>();
        public List<String> groups = new ArrayList<>();
        public final Map<String, Integer> logbook = new HashMap<>();
        public final Map<String, Date> logbookDates = new HashMap<>();
        public final Map<String, Map<String, String>> vehicleExtraData = new HashMap<>();
    }

    /** A customer of the backend: the company whose api key its drivers use. */
    public static class Customer {
        public final String name;
        public final String apiKey;
        public final String teamCode;
        public int termsVersion;
        public String terms;
        public List<String> groups = new ArrayList<>();

        Customer(String name, String apiKey, String teamCode) {
            this.name = name;
            this.apiKey = apiKey;
            this.teamCode = teamCode;
        }
    }

    static final Map<LocalServer, List<Customer>> CUSTOMERS = new HashMap<>();
    static final Map<LocalServer, Map<String, int[]>> VERSIONS = new HashMap<>();

    public static Customer registerCustomer(LocalServer server, String name, String apiKey, String teamCode) {
        Customer customer = new Customer(name, apiKey, teamCode);
        customers(server).add(customer);
        return customer;
    }

    /** The versions the backend publishes for an application: the lowest supported one and the latest. */
    public static void setVersions(LocalServer server, String application, int minAndroidVersion, int currentAndroidVersion) {
        synchronized (VERSIONS) {
            VERSIONS.computeIfAbsent(server, s -> new HashMap<>()).put(application, new int[]{minAndroidVersion, currentAndroidVersion});
        }
    }

    public static Account account(LocalServer.Driver driver) {
        return (Account) driver.data.get(KEY);
    }

    static List<Customer> customers(LocalServer server) {
        synchronized (CUSTOMERS) {
            return CUSTOMERS.computeIfAbsent(server, s -> new ArrayList<>());
        }
    }

    static Customer customer(LocalServer server, String name, String apiKey) {
        for (Customer customer : customers(server)) {
            if ((name != null && name.equals(customer.name)) || (apiKey != null && apiKey.equals(customer.apiKey))) return customer;
        }
        return null;
    }

    /** The driver whose app account has this e-mail (its username) under this api key. */
    static LocalServer.Driver byEmail(LocalServer server, String apiKey, String email) {
        synchronized (server.drivers) {
            for (LocalServer.Driver driver : server.drivers) {
                Account account = account(driver);
                if (account != null && account.email.equals(email) && java.util.Objects.equals(apiKey, driver.apiKey)) return driver;
            }
        }
        return null;
    }

    /** The driver whose app token the request carries (header Authorization, the raw token); else answers 401. */
    static LocalServer.Driver authorized(LocalServer server, HttpExchange exchange) throws Exception {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (server.drivers) {
            for (LocalServer.Driver driver : server.drivers) {
                Account account = account(driver);
                if (account != null && token != null && token.equals(account.token)) return driver;
            }
        }
        server.send(exchange, 401, error(401, "unknown token"));
        return null;
    }

    static Map<String, Object> tokens(Account account) {
        account.token = UUID.randomUUID().toString();
        account.refreshToken = UUID.randomUUID().toString();
        Map<String, Object> tokens = new LinkedHashMap<>();
        tokens.put("token", account.token);
        tokens.put("refreshToken", account.refreshToken);
        return tokens;
    }

    static Map<String, Object> generic(boolean status, int errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("errorCode", errorCode);
        return answer;
    }

    static Map<String, Object> error(int errorCode, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", errorCode);
        answer.put("message", message);
        return answer;
    }

    static void register(LocalServer server) {
        // sign-up: a new account under the api key it names (companyId); an e-mail already used is refused (errorCode 1)
        server.handle("/v2/signin", exchange -> {
            JsonObject driver = server.body(exchange, JsonObject.class);
            String email = driver.get("username").getAsString();
            String apiKey = driver.has("companyId") ? driver.get("companyId").getAsString() : null;
            if (byEmail(server, apiKey, email) != null) {
                server.send(exchange, 200, generic(false, 1));
                return;
            }
            Account account = new Account();
            account.email = email;
            account.password = driver.get("password").getAsString();
            server.registerDriver(apiKey, email).data.put(KEY, account);
            server.send(exchange, 200, generic(true, 0));
        });
        // log-in: the e-mail and password of an account under the api key (header MelneBex-API-Key)
        server.handle("/v2/authentication/login", exchange -> {
            JsonObject login = server.body(exchange, JsonObject.class);
            LocalServer.Driver driver = byEmail(server, exchange.getRequestHeaders().getFirst("MelneBex-API-Key"),
                    login.get("username").getAsString());
            Account account = driver == null ? null : account(driver);
            if (account == null || !account.password.equals(login.get("password").getAsString())) {
                server.send(exchange, 401, error(1, "Wrong e-mail or password."));
                return;
            }
            Map<String, Object> answer = tokens(account);
            answer.put("acceptPushData", account.acceptPushData);
            answer.put("firstname", driver.firstname);
            answer.put("lastname", driver.lastname);
            answer.put("pseudo", driver.pseudo);
            answer.put("notRanked", account.notRanked);
            answer.put("clientData", account.clientData);
            server.send(exchange, 200, answer);
        });
        server.handle("/v2/auth/refreshToken", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                LocalServer.Driver driver = authorized(server, exchange);
                if (driver != null) server.send(exchange, 200, Map.of("refreshToken", account(driver).refreshToken));
                return;
            }
            String refreshToken = exchange.getRequestHeaders().getFirst("MelneBex-User-RefreshToken");
            synchronized (server.drivers) {
                for (LocalServer.Driver driver : server.drivers) {
                    Account account = account(driver);
                    if (account != null && refreshToken != null && refreshToken.equals(account.refreshToken)) {
                        server.send(exchange, 200, tokens(account));
                        return;
                    }
                }
            }
            server.send(exchange, 401, error(401, "unknown refresh token"));
        });
        // lost password: errorCode 2 for an unknown customer, 1 for an unknown e-mail
        server.handle("/v2/lostpassword", exchange -> {
            JsonObject request = server.body(exchange, JsonObject.class);
            Customer customer = customer(server, request.has("customerId") ? request.get("customerId").getAsString() : null, null);
            if (customer == null) server.send(exchange, 200, generic(false, 2));
            else if (byEmail(server, customer.apiKey, request.get("username").getAsString()) == null) server.send(exchange, 200, generic(false, 1));
            else server.send(exchange, 200, generic(true, 0));
        });
        server.handle("/v2/customer/valid/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/v2/customer/valid/".length());
            server.send(exchange, 200, generic(customer(server, name, null) != null, 0));
        });
        // team code: the team (customer) that has it; an unknown code is refused (404)
        server.handle("/v2/customer/validate/code", exchange -> {
            String code = server.body(exchange, JsonObject.class).get("code").getAsString();
            for (Customer customer : customers(server)) {
                if (code.equals(customer.teamCode)) {
                    server.send(exchange, 200, Map.of("teamName", customer.name));
                    return;
                }
            }
            server.send(exchange, 404, error(404, "unknown code"));
        });
        server.handle("/v2/customer/apikey", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver != null) server.send(exchange, 200, driver.apiKey);
        });
        // terms of the customer whose api key is sent: up to date when the version asked is the latest
        server.handle("/v2/customer/cgu", exchange -> {
            Customer customer = customer(server, null, exchange.getRequestHeaders().getFirst("MelneBex-API-Key"));
            if (customer == null) {
                server.send(exchange, 404, error(404, "unknown customer"));
                return;
            }
            int version = Integer.parseInt(server.query(exchange).getOrDefault("version", "0"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uptodate", version >= customer.termsVersion);
            answer.put("content", customer.terms);
            server.send(exchange, 200, answer);
        });
        server.handle("/v2/driver/identity", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            Account account = account(driver);
            Map<String, Object> identity = new LinkedHashMap<>();
            identity.put("userId", driver.userId);
            identity.put("email", account.email);
            identity.put("acceptPushData", account.acceptPushData);
            identity.put("notRanked", account.notRanked);
            identity.put("clientData", account.clientData);
            identity.put("firstName", driver.firstname);
            identity.put("lastName", driver.lastname);
            identity.put("nickName", driver.pseudo);
            server.send(exchange, 200, identity);
        });
        server.handle("/v2/driver/email", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            String email = server.body(exchange, JsonObject.class).get("email").getAsString();
            if (byEmail(server, driver.apiKey, email) != null) {
                server.send(exchange, 422, error(422, "e-mail already used"));
                return;
            }
            account(driver).email = email;
            server.send(exchange, 200, tokens(account(driver)));
        });
        // change password: errorCode 1 when the old password is wrong
        server.handle("/v2/driver/changepassword", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            JsonObject change = server.body(exchange, JsonObject.class);
            Account account = account(driver);
            if (!account.password.equals(change.get("oldPassword").getAsString())) {
                server.send(exchange, 200, generic(false, 1));
                return;
            }
            account.password = change.get("password").getAsString();
            server.send(exchange, 200, generic(true, 0));
        });
        server.handle("/v2/driver/acceptPushData", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            boolean accept = server.body(exchange, JsonObject.class).get("acceptPushData").getAsBoolean();
            account(driver).acceptPushData = accept ? "ACCEPT" : "DENY";
            server.send(exchange, 200, Map.of("acceptPushData", account(driver).acceptPushData));
        });
        server.handle("/v2/driver/notification", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            account(driver).notificationId = server.body(exchange, JsonObject.class).get("notificationId").getAsString();
            server.send(exchange, 200, generic(true, 0));
        });
        // account deletion: removes the driver (its app and SDK data) at once
        server.handle("/v2/driver/account", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            server.drivers.remove(driver);
            server.send(exchange, 200, Map.of("message", "account of " + account(driver).email + " deleted"));
        });
        // groups: those of the driver's customer, with whether the driver is in each
        server.handle("/v2/driver/groups", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            Customer customer = customer(server, null, driver.apiKey);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (String label : customer == null ? new ArrayList<String>() : customer.groups) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("groupLabel", label);
                group.put("inGroup", account(driver).groups.contains(label));
                groups.add(group);
            }
            server.send(exchange, 200, groups);
        });
        server.handle("/v2/driver/rankstatus/", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            account(driver).notRanked = !exchange.getRequestURI().getPath().endsWith("/true");
            server.send(exchange, 200, generic(true, 0));
        });
        server.handle("/v2/trips/export", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            account(driver).exports++;
            server.send(exchange, 200, generic(true, 0));
        });
        // logbook: the status (1 business, 2 personal) of one trip, kept in the account and in the stored trip
        server.handle("/v2/itinerary/logbook", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            JsonObject logbook = server.body(exchange, JsonObject.class);
            String itinId = logbook.get("itinId").getAsString();
            account(driver).logbook.put(itinId, logbook.get("status").getAsInt());
            if (logbook.has("updateDate")) account(driver).logbookDates.put(itinId, server.gson.fromJson(logbook.get("updateDate"), Date.class));
            // the trip that driver data serves takes the status too, so that the next sync brings it sorted
            synchronized (driver.data) {
                JsonObject trip = DriverDataEndpoints.trips(driver).get(itinId);
                if (trip != null) {
                    logbook.remove("itinId");
                    trip.add("logbook", logbook);
                    DriverDataEndpoints.changes(driver, "tripChanges").put(itinId, System.currentTimeMillis());
                }
            }
            server.send(exchange, 200, generic(true, 0));
        });
        server.handle("/v2/vehicles/", exchange -> {
            LocalServer.Driver driver = authorized(server, exchange);
            if (driver == null) return;
            String vehicleId = exchange.getRequestURI().getPath().split("/")[3];
            Map<String, String> extraData = account(driver).vehicleExtraData.computeIfAbsent(vehicleId, id -> new HashMap<>());
            for (Map.Entry<String, com.google.gson.JsonElement> entry : server.body(exchange, JsonObject.class).entrySet()) {
                extraData.put(entry.getKey(), entry.getValue().getAsString());
            }
            server.send(exchange, 200, extraData);
        });
        server.handle("/v2/app/", exchange -> {
            String application = exchange.getRequestURI().getPath().split("/")[3];
            int[] versions;
            synchronized (VERSIONS) {
                versions = VERSIONS.getOrDefault(server, new HashMap<>()).get(application);
            }
            if (versions == null) {
                server.send(exchange, 404, error(404, "unknown application"));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("minAndroidVersion", versions[0]);
            answer.put("currentAndroidVersion", versions[1]);
            server.send(exchange, 200, answer);
        });
        // connectivity check: answers when reachable
        server.handle("/v2/release", exchange -> server.send(exchange, 200, Map.of("drivers", server.drivers.size())));
    }
}
