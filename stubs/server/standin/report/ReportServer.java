// Stand-in of the report servers (not the real ones): crash reports, analytics, feedback and stats uploads.
package standin.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes every upload under /report/<kind> (crash, analytics, feedback, stats...), keeps its body
 * in memory by kind and answers {"code":200}. Tests read what arrived with received(kind).
 */
public final class ReportServer {
    public static final String PREFIX = "/report";

    /** One upload. */
    public static final class Upload {
        public final String path;
        public final String query;
        public final String contentType;
        public final byte[] body;

        Upload(String path, String query, String contentType, byte[] body) {
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final Map<String, List<Upload>> uploads = new HashMap<>();

    private ReportServer() {
    }

    public static void register(HttpServer host) {
        host.createContext(PREFIX, ReportServer::serve);
    }

    /** The uploads of one kind so far, oldest first. */
    public static synchronized List<Upload> received(String kind) {
        List<Upload> list = uploads.get(kind);
        return list != null ? new ArrayList<>(list) : new ArrayList<Upload>();
    }

    public static synchronized void reset() {
        uploads.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String kind = path.startsWith("/") ? path.substring(1) : path;
        int slash = kind.indexOf('/');
        if (slash >= 0) {
            kind = kind.substring(0, slash);
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Upload upload = new Upload(path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), body);
        synchronized (ReportServer.class) {
            uploads.computeIfAbsent(kind, k -> new ArrayList<>()).add(upload);
        }
        System.out.println("[standin.report] " + kind + ": " + body.length + " bytes");
        byte[] answer = "{\"code\":200,\"errmsg\":\"\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
