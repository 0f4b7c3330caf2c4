/*
 * STAND-IN, not the product's code: plays the game's own server (paths under /game/). It answers
 * the version check that NativeApi makes (GET /game/native/version/check?packageName=&versionName=:
 * force update below data version.minimum, optional update below version.latest, else none, with
 * version.updateUrl) and the user session that GameCommonApi asks for (GET
 * /game/common/user/session?gameId= with header X-SessionId: the session's user's platform token,
 * asId, asUserId and expireDate; an unknown session is refused with 401).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class GameServer implements HttpHandler {

    /** How long a session's access token is valid, in ms. */
    private static final long TOKEN_LIFETIME = 24L * 60 * 60 * 1000;

    private final StandInServer server;

    GameServer(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/game/native/version/check")) {
            versionCheck(exchange);
        } else if (path.equals("/game/common/user/session")) {
            session(exchange);
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    private void versionCheck(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String version = params.get("versionName");
        if (version == null || version.isEmpty()) {
            StandInServer.send(exchange, 400, "text/plain", "no version");
            return;
        }
        boolean force = compare(version, server.data.getProperty("version.minimum")) < 0;
        boolean optional = !force && compare(version, server.data.getProperty("version.latest")) < 0;
        JSONObject json = new JSONObject();
        try {
            json.put("forceUpdate", force);
            json.put("showUpdateAlert", optional);
            json.put("updateUrl", server.data.getProperty("version.updateUrl"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.send(exchange, 200, "application/json", json.toString());
    }

    private void session(HttpExchange exchange) throws IOException {
        String sessionId = exchange.getRequestHeaders().getFirst("X-SessionId");
        String userId = sessionId == null ? null : server.sessions.get(sessionId);
        if (userId == null || server.data.getProperty("user." + userId) == null) {
            StandInServer.send(exchange, 401, "text/plain", "unknown session");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", server.tokenFor(userId));
            json.put("asId", userId);
            json.put("asUserId", Long.parseLong(userId));
            json.put("expireDate", System.currentTimeMillis() + TOKEN_LIFETIME);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.send(exchange, 200, "application/json", json.toString());
    }

    /** Compares dotted version names number by number ("1.10" is after "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
