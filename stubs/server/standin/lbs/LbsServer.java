// Stand-in of the IM address service (not the real server): answers GET /lbs with the IM stand-in's address.
package standin.lbs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import standin.im.ImServer;

/**
 * GET /lbs answers "127.0.0.1:port" of the IM stand-in (started with it), as text.
 */
public final class LbsServer {

    public static final String PREFIX = "/lbs";

    private LbsServer() {
    }

    public static void register(HttpServer host) {
        ImServer.get();
        host.createContext(PREFIX, LbsServer::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body = ImServer.get().address().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
