/*
 * STAND-IN, not the product's code: one small HTTP server (the JDK's com.sun.net.httpserver) on a
 * loopback port that plays every outside server the app talks to. Paths under /game/ go to the game
 * server (GameServer), under /platform/ to the platform server (PlatformServer), and everything else,
 * the tracking SDK's *.example hosts reached through the JVM's http.proxyHost/http.proxyPort, to the
 * tracking servers (TrackingServer). Its users, sessions, SSO tickets, apps and versions come from
 * stubs/resources/standin.properties. It logs each request it gets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    private static StandInServer instance;

    /** The data file's values. */
    public final Properties data = new Properties();
    /** session id -> user id (login adds to it). */
    public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** access token -> user id (login adds to it). */
    public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** Every request it got, as "METHOD uri". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer http;

    private StandInServer() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin.properties");
        try {
            data.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("session.id.")) {
                sessions.put(key.substring("session.id.".length()), data.getProperty(key));
            }
        }
    }

    /** Starts the server once and returns it; a later call returns the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer s = new StandInServer();
            int port = Integer.parseInt(s.data.getProperty("port"));
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                final GameServer game = new GameServer(s);
                final PlatformServer platform = new PlatformServer(s);
                final TrackingServer tracking = new TrackingServer(s);
                http.createContext("/", exchange -> {
                    String path = exchange.getRequestURI().getPath();
                    String host = exchange.getRequestURI().getHost();
                    s.log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                    try {
                        if (host == null && path.startsWith("/game/")) {
                            game.handle(exchange);
                        } else if (host == null && path.startsWith("/platform/")) {
                            platform.handle(exchange);
                        } else {
                            tracking.handle(exchange);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        send(exchange, 500, "text/plain", "error");
                    }
                });
                http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                s.http = http;
                s.log("listening on port " + port);
            } catch (BindException e) {
                // Another class loader of this JVM started it already: that one answers.
                s.log("port " + port + " already served");
            }
            instance = s;
        }
        return instance;
    }

    /** Stops the server, as when it is down; start() brings it back. */
    public static synchronized void stop() {
        if (instance != null && instance.http != null) {
            instance.http.stop(0);
        }
        instance = null;
    }

    void log(String line) {
        requests.add(line);
        System.out.println("[stand-in] " + line);
    }

    /** The user id's access token, minted on first use. */
    public String tokenFor(String userId) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(userId)) {
                return e.getKey();
            }
        }
        String token = "tok-" + UUID.randomUUID();
        tokens.put(token, userId);
        return token;
    }

    /** A new session for the user; its id is what the session cookie carries. */
    public String newSession(String userId) {
        String id = "sess-" + UUID.randomUUID();
        sessions.put(id, userId);
        return id;
    }

    /** The query's (or form body's) parameters, decoded. */
    public static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The query parameters and, for a POST, the form body's too. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = params(exchange.getRequestURI().getRawQuery());
        map.putAll(params(new String(readBody(exchange), StandardCharsets.UTF_8)));
        return map;
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
