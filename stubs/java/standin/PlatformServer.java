/*
 * STAND-IN, not the product's code: plays the platform's servers (paths under /platform/) for the
 * platform SDK (com.solvoria.android.sdk):
 *   GET  /platform/api/native/application/verify/<client id>?identifier=<package>&signature=<hash>
 *        -> "true" only for an app of data platform.app.<client id>=<package>|<hash>, else "false";
 *   POST /platform/api/native/login/easy  (client_id, sso_ticket): the easy login. For a known app
 *        and an SSO ticket of data platform.sso.<ticket>=<user id>: JSON access_token (the user's
 *        token, shared with the game server), expires_in (s), user_id, ticket (a new user ticket),
 *        and the session cookie (named by data session.cookie) of a new session; else 401;
 *   GET  /platform/api/graph/user/<id | me>        (Bearer token) -> the user as JSON;
 *   GET  /platform/api/graph/picture/<id | me>?size=<px> (Bearer token) -> a small PNG;
 *   POST /platform/api/purchase/coin (Bearer token; payload, ...) and
 *   GET  /platform/api/purchase/coin/<payload>: the billing, which here is never paid: 402.
 * A missing or unknown token gets 401.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

final class PlatformServer implements HttpHandler {

    private static final String API = "/platform/api/";
    private static final long TOKEN_LIFETIME_SECONDS = 24L * 60 * 60;

    private final StandInServer server;

    PlatformServer(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith(API + "native/application/verify/")) {
            verify(exchange, path.substring((API + "native/application/verify/").length()));
        } else if (path.equals(API + "native/login/easy") && method.equals("POST")) {
            login(exchange);
        } else if (path.startsWith(API + "graph/user/")) {
            user(exchange, path.substring((API + "graph/user/").length()));
        } else if (path.startsWith(API + "graph/picture/")) {
            picture(exchange, path.substring((API + "graph/picture/").length()));
        } else if (path.startsWith(API + "purchase/coin")) {
            coin(exchange);
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    private void verify(HttpExchange exchange, String clientId) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String app = server.data.getProperty("platform.app." + clientId);
        boolean ok = app != null
                && app.equals(params.get("identifier") + "|" + params.get("signature"));
        StandInServer.send(exchange, 200, "text/plain", String.valueOf(ok));
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String userId = server.data.getProperty("platform.sso." + params.get("sso_ticket"));
        if (server.data.getProperty("platform.app." + params.get("client_id")) == null || userId == null) {
            StandInServer.send(exchange, 401, "application/json", "{\"error\":\"invalid_ticket\"}");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", server.tokenFor(userId));
            json.put("expires_in", TOKEN_LIFETIME_SECONDS);
            json.put("user_id", userId);
            json.put("ticket", "ut-" + UUID.randomUUID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().add("Set-Cookie",
                server.data.getProperty("session.cookie") + "=" + server.newSession(userId) + "; Path=/");
        StandInServer.send(exchange, 200, "application/json", json.toString());
    }

    private void user(HttpExchange exchange, String id) throws IOException {
        String userId = userOf(exchange, id);
        if (userId == null) {
            return;
        }
        String[] f = server.data.getProperty("user." + userId).split("\\|", -1);
        JSONObject json = new JSONObject();
        try {
            json.put("id", userId);
            json.put("name", f[0]);
            json.put("birthday", f[1]);
            json.put("gender", f[2]);
            json.put("locale", f[3]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.send(exchange, 200, "application/json", json.toString());
    }

    private void picture(HttpExchange exchange, String id) throws IOException {
        String userId = userOf(exchange, id);
        if (userId == null) {
            return;
        }
        int size;
        try {
            size = Integer.parseInt(StandInServer.params(exchange).get("size"));
        } catch (NumberFormatException e) {
            size = 0;
        }
        if (size < 1 || size > 512) {
            StandInServer.send(exchange, 400, "text/plain", "bad size");
            return;
        }
        // a square of the user's own colour with a white border
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(new Color(userId.hashCode() & 0xffffff));
        g.fillRect(size / 8, size / 8, size - size / 4, size - size / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    private void coin(HttpExchange exchange) throws IOException {
        StandInServer.readBody(exchange);
        if (userOf(exchange, "me") == null) {
            return;
        }
        StandInServer.send(exchange, 402, "application/json", "{\"status\":\"unpaid\"}");
    }

    /**
     * The user the request names ("me": the token's user), or null after answering 401 for a
     * missing or unknown token and 404 for an unknown user.
     */
    private String userOf(HttpExchange exchange, String id) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String tokenUser = auth != null && auth.startsWith("Bearer ")
                ? server.tokens.get(auth.substring("Bearer ".length())) : null;
        if (tokenUser == null) {
            StandInServer.send(exchange, 401, "text/plain", "unauthorized");
            return null;
        }
        String userId = "me".equals(id) ? tokenUser : id;
        if (server.data.getProperty("user." + userId) == null) {
            StandInServer.send(exchange, 404, "text/plain", "no such user");
            return null;
        }
        return userId;
    }
}
