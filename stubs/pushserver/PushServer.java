// Stand-in for the app's push server, which can't be had here: it keeps the registered tokens.
// POST base+token registers a token; POST base+old+"/"+new swaps old for new when old is known.
// Each reply is {"success":1} or {"success":0}.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushServer implements HttpHandler {
    public final Set<String> tokens = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final HttpServer server;

    /** Listens on this machine only, on the given port (0: a free one). */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gcm/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gcm/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/gcm/".length()).split("/");
        boolean ok = false;
        if (exchange.getRequestMethod().equals("POST") && !path[0].isEmpty()) {
            if (path.length == 1) {
                tokens.add(path[0]);
                ok = true;
            } else if (path.length == 2 && tokens.remove(path[0])) {
                tokens.add(path[1]);
                ok = true;
            }
        }
        byte[] body = ("{\"success\":" + (ok ? 1 : 0) + "}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
