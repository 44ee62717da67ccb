// Stand-in of the app's API server (not the real server): JSON over HTTP on 127.0.0.1 under /api.
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.im.ImServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the app's API as ApiClient calls it: POST <base>/api<path> with a JSON body and BIM-*
 * headers, answered with HTTP 200 and {"code": 200, "errmsg": "", "result": ...}. Each endpoint
 * is a route (exact path, or a prefix ending in '/'); endpoint classes add theirs with route()
 * from their own register(host), and read the shared accounts and relations through
 * ApiCall.state / ApiState.get().
 */
public final class ApiServer {
    public static final String PREFIX = "/api";

    /** One API call: returns the "result" (a JsonElement, any Gson-serializable object, or null). */
    public interface Endpoint {
        Object handle(ApiCall call) throws ApiError;
    }

    private static final Gson gson = new Gson();
    private static final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private static final Map<String, Endpoint> prefixRoutes = new ConcurrentHashMap<>();
    private static final Set<HttpServer> hosts = Collections.newSetFromMap(new WeakHashMap<HttpServer, Boolean>());

    private ApiServer() {
    }

    /**
     * Adds the /api context to host (once per host) with the core endpoints. Other endpoint
     * classes call this from their own register(host) before adding routes.
     */
    public static void register(HttpServer host) {
        synchronized (hosts) {
            if (!hosts.add(host)) {
                return;
            }
        }
        CoreEndpoints.install();
        host.createContext(PREFIX, ApiServer::serve);
    }

    /** Path as the app's request names it, e.g. "/app/auth/login"; a path ending in '/' is a prefix. */
    public static void route(String path, Endpoint endpoint) {
        (path.endsWith("/") ? prefixRoutes : routes).put(path, endpoint);
    }

    public static ApiState state() {
        return ApiState.get();
    }

    public static void log(String message) {
        System.out.println("[standin.api] " + message);
    }

    public static Gson gson() {
        return gson;
    }

    private static Endpoint find(String path) {
        Endpoint endpoint = routes.get(path);
        if (endpoint != null) {
            return endpoint;
        }
        // The longest matching prefix wins.
        String best = null;
        for (String prefix : new TreeMap<>(prefixRoutes).keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best != null ? prefixRoutes.get(best) : null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            Endpoint endpoint = find(path);
            if (endpoint == null) {
                log("no endpoint " + path);
                status = 404;
                answer.addProperty("code", 404);
                answer.addProperty("errmsg", "Not Found");
            } else {
                JsonObject params = readParams(exchange.getRequestBody());
                ApiState state = ApiState.get();
                ApiCall call = new ApiCall(path, exchange.getRequestURI().getRawQuery(), params,
                        exchange.getRequestHeaders().getFirst("BIM-Accid"),
                        exchange.getRequestHeaders().getFirst("BIM-Token"), state);
                Object result;
                // the IM stand-in's lock first, as the IM stand-in takes it before this state's
                // (its deliveries read the sender here; system messages go the other way)
                synchronized (ImServer.get()) {
                    synchronized (state) {
                        result = endpoint.handle(call);
                    }
                }
                answer.addProperty("code", 200);
                answer.addProperty("errmsg", "");
                if (result != null) {
                    answer.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
                }
            }
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("code", e.code);
            answer.addProperty("errmsg", e.getMessage() != null ? e.getMessage() : "");
        } catch (RuntimeException e) {
            log("error in " + path + ": " + e);
            e.printStackTrace();
            answer = new JsonObject();
            answer.addProperty("code", 500);
            answer.addProperty("errmsg", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject readParams(InputStream in) {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = new JsonParser().parse(reader);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            // An empty body (null params) parses to nothing.
            return new JsonObject();
        }
    }
}
