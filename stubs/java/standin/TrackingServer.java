/*
 * STAND-IN, not the product's code: plays the tracking SDK's servers (the ad service behind
 * pg.tracking.example, act.tracking.example, sp.tracker.example and sf.tracker.example). Their
 * requests reach StandInServer through the JVM's http proxy setting, so the request URI is absolute
 * and names the host. It answers the socket checks, the info request (ACT_INFO_URL
 * /if/<i4c>/<aplid>/ -> "1:<i4au>"), conversions (/s/...) and the browser pages; StandInServer
 * logs every request, which is what the conversions are checked against.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class TrackingServer implements HttpHandler {

    private static final List<String> HOSTS = Arrays.asList(
            "pg.tracking.example", "act.tracking.example", "sp.tracker.example", "sf.tracker.example");

    /** The i4au handed out, per info request (client id, application id and device parameters). */
    private final Map<String, String> i4aus = new ConcurrentHashMap<String, String>();

    TrackingServer(StandInServer server) {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        String path = exchange.getRequestURI().getPath();
        if (host == null || !HOSTS.contains(host.toLowerCase())) {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        } else if (path.equals("/sp.socket.check")) {
            StandInServer.send(exchange, 200, "text/plain", "OK");
        } else if (host.equals("act.tracking.example") && path.startsWith("/if/")) {
            String client = path + "?" + exchange.getRequestURI().getRawQuery();
            String i4au = i4aus.get(client);
            if (i4au == null) {
                i4aus.putIfAbsent(client, "au" + UUID.randomUUID().toString().replace("-", ""));
                i4au = i4aus.get(client);
            }
            StandInServer.send(exchange, 200, "text/plain", "1:" + i4au);
        } else if (path.startsWith("/s/") && !host.equals("sf.tracker.example")) {
            // a conversion: counted by the request log
            StandInServer.send(exchange, 200, "text/plain", "OK");
        } else {
            StandInServer.send(exchange, 200, "text/html; charset=UTF-8",
                    "<html><body><p>Tracking stand-in: " + host + path + "</p></body></html>");
        }
    }
}
