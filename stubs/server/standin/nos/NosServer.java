// Stand-in of the file store (not the real server): keeps uploaded objects in memory and serves them under /nos.
package standin.nos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The file store: POST /nos/{bucket}/{object}?offset=..&complete=..&context=.. with the object's
 * upload token in x-nos-token appends a chunk to the upload of that context (a new one without
 * it) and answers {"context", "offset"}; a chunk whose offset is not where the upload stands is
 * refused (400), a wrong token too (403). GET with context answers where that upload stands; GET
 * without serves the completed object (Range "bytes=N-" gives 206).
 */
public final class NosServer {

    public static final String PREFIX = "/nos";

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private static final Map<String, String> uploadObjects = new HashMap<>();
    private static final Map<String, byte[]> objects = new HashMap<>();
    private static final Map<String, String> types = new HashMap<>();

    private NosServer() {
    }

    public static void register(HttpServer host) {
        host.createContext(PREFIX, NosServer::serve);
    }

    /** The IM stand-in issued token for the object. */
    public static synchronized void registerToken(String bucket, String object, String token) {
        tokens.put(bucket + "/" + object, token);
    }

    /** The stored object, or null (tests). */
    public static synchronized byte[] get(String bucket, String object) {
        return objects.get(bucket + "/" + object);
    }

    /** Stores an object directly (tests). */
    public static synchronized void put(String bucket, String object, byte[] data) {
        objects.put(bucket + "/" + object, data);
    }

    public static synchronized void reset() {
        tokens.clear();
        uploads.clear();
        uploadObjects.clear();
        objects.clear();
        types.clear();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String key = exchange.getRequestURI().getPath().substring(PREFIX.length() + 1);
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("x-nos-token");
            if ("POST".equals(exchange.getRequestMethod())) {
                upload(exchange, key, params, token, readAll(exchange.getRequestBody()));
            } else if (params.containsKey("context")) {
                status(exchange, key, params.get("context"), token);
            } else {
                download(exchange, key);
            }
        } finally {
            exchange.close();
        }
    }

    private static void upload(HttpExchange exchange, String key, Map<String, String> params, String token, byte[] chunk)
            throws IOException {
        String context;
        long offset;
        synchronized (NosServer.class) {
            if (token == null || !token.equals(tokens.get(key))) {
                reply(exchange, 403, "{\"error\":\"bad token\"}");
                return;
            }
            context = params.get("context");
            if (context == null || !uploads.containsKey(context)) {
                context = UUID.randomUUID().toString();
                uploads.put(context, new ByteArrayOutputStream());
                uploadObjects.put(context, key);
            }
            ByteArrayOutputStream data = uploads.get(context);
            if (!key.equals(uploadObjects.get(context)) || parseLong(params.get("offset")) != data.size()) {
                reply(exchange, 400, "{\"error\":\"bad offset\"}");
                return;
            }
            data.write(chunk);
            offset = data.size();
            if ("true".equals(params.get("complete"))) {
                objects.put(key, data.toByteArray());
                types.put(key, exchange.getRequestHeaders().getFirst("Content-Type"));
                uploads.remove(context);
                uploadObjects.remove(context);
            }
        }
        reply(exchange, 200, "{\"context\":\"" + context + "\",\"offset\":" + offset + "}");
    }

    private static void status(HttpExchange exchange, String key, String context, String token) throws IOException {
        long offset;
        synchronized (NosServer.class) {
            ByteArrayOutputStream data = uploads.get(context);
            if (token == null || !token.equals(tokens.get(key)) || data == null || !key.equals(uploadObjects.get(context))) {
                reply(exchange, 404, "{}");
                return;
            }
            offset = data.size();
        }
        reply(exchange, 200, "{\"offset\":" + offset + "}");
    }

    private static void download(HttpExchange exchange, String key) throws IOException {
        byte[] data;
        String type;
        synchronized (NosServer.class) {
            data = objects.get(key);
            type = types.get(key);
        }
        if (data == null) {
            reply(exchange, 404, "");
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = (int) Math.min(data.length, parseLong(range.substring(6, range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from == 0 ? -1 : data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
