package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local replacement server: a stand-in, written for this project, for the backends that the app and its SDK call
 * (not the real services). HTTPS on {@code <local.server.address>:443} (system property, default 127.0.0.1) with
 * the build's self-signed key (target/local-server/local-server.p12, also the tests' trust store); the build's
 * hosts file points every host that the code names at that address. It keeps in memory what it is sent (drivers,
 * tokens, their data) and answers from that: no canned answers.
 * <p>
 * Tests start it in-process (src/test/java/com/melnebex/LocalServerRule.java). Alone:
 * {@code mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=localserver.LocalServer
 * -Dexec.args="<api key> <user id>"}.
 * <p>
 * Adding endpoints: each area has its own file in stubs/localserver/, a class with
 * {@code static void register(LocalServer server)} that calls {@link #handle(String, Handler)} per path (state per
 * driver goes in {@link Driver#data}), and one line in {@link #start()} below. The connection is down between
 * {@link #stop()} and the next {@link #start()}.
 */
public class LocalServer {

    /** One request, answered by {@link #send}. */
    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** A driver of the backend: registered with an api key and a user id; its tokens come from login/refresh. */
    public static class Driver {
        public final String apiKey;
        public final String userId;
        public String token;
        public String refreshToken;
        public Object smartphoneData;
        /** Access rights given at login and by GET /v2/drivekit/access; ids of devices whose sensors are unreliable. */
        public List<String> authorizedAccess = new ArrayList<>(List.of(
                "CRASH_DETECTION", "ECODRIVING", "PHONE_DISTRACTION", "PHONE_MOTION", "SAFETY", "SPEEDING"));
        public List<String> deviceIds = new ArrayList<>();
        public String firstname, lastname, pseudo;
        /** Each area's own state for this driver, under a name of its choosing. */
        public final Map<String, Object> data = Collections.synchronizedMap(new HashMap<>());

        Driver(String apiKey, String userId) {
            this.apiKey = apiKey;
            this.userId = userId;
        }
    }

    /** The SDK's date format (Gson, both ways). */
    public final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    public final List<Driver> drivers = Collections.synchronizedList(new ArrayList<>());
    /** Every request received, as "METHOD /path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final SSLContext ssl;
    private HttpsServer server;

    public LocalServer() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore", "target/local-server/local-server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
    }

    /** Starts (or, after {@link #stop()}, starts again) with the state it holds. */
    public LocalServer start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("local.server.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        CoreEndpoints.register(this);
        VehicleEndpoints.register(this);
        AppEndpoints.register(this);
        TripEndpoints.register(this);
        ChallengeEndpoints.register(this);
        DriverDataEndpoints.register(this);
        AppStartEndpoints.register(this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public Driver registerDriver(String apiKey, String userId) {
        Driver driver = new Driver(apiKey, userId);
        drivers.add(driver);
        return driver;
    }

    /** Handles every request whose path starts with {@code path}; an exception answers 500 with its text. */
    public void handle(String path, Handler handler) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    /** The driver whose token the request carries (header Authorization, the raw token), or null. */
    public Driver driver(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (drivers) {
            for (Driver driver : drivers) {
                if (token != null && token.equals(driver.token)) return driver;
            }
        }
        return null;
    }

    public String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public <T> T body(HttpExchange exchange, Class<T> type) throws IOException {
        return gson.fromJson(body(exchange), type);
    }

    public Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Answers {@code status} with {@code body}: a String as it is, anything else as Gson JSON. */
    public void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: {@code LocalServer <api key> <user id>} registers that driver. */
    public static void main(String[] args) throws Exception {
        LocalServer server = new LocalServer();
        if (args.length == 2) server.registerDriver(args[0], args[1]);
        server.start();
        System.out.println("Local server on " + System.getProperty("local.server.address", "127.0.0.1") + ":443");
    }
}
