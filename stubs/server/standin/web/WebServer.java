// Stand-in of the app's web pages (not the real site): plain pages under /web (official site, help center, privacy, protocol, wallet) that call the app's JS bridge as the real pages do.
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /web/... answers the page of the path (text/html). A page, once the app's bridge is in
 * (event BimaJSBridgeReady), sets the app's title to its own with setTitle; its "close" link calls
 * closeWindow. GET /web/wap/redirect?url=X redirects to X.
 */
public final class WebServer {

    public static final String PREFIX = "/web";

    /**
     * Page path (after /web) to its title.
     */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("/", "钱包");
        PAGES.put("/index.html", "官网");
        PAGES.put("/helpcenter/index.html", "帮助中心");
        PAGES.put("/privacy/index.html", "隐私政策");
        PAGES.put("/protocol/index.html", "用户协议");
    }

    private WebServer() {
    }

    public static void register(HttpServer host) {
        host.createContext(PREFIX, WebServer::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(PREFIX.length());
        if (path.isEmpty()) {
            path = "/";
        }
        if (path.equals("/wap/redirect")) {
            String target = query(uri.getRawQuery(), "url");
            if (target == null) {
                send(exchange, 400, "text/plain", "missing url");
            } else {
                exchange.getResponseHeaders().set("Location", target);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
            return;
        }
        String title = PAGES.get(path);
        if (title == null) {
            send(exchange, 404, "text/plain", "no such page");
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", page(title));
    }

    /**
     * A page with its title, calling setTitle through the bridge once it is ready, and
     * closeWindow from its close link.
     */
    static String page(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<meta name=\"description\" content=\"" + title + "\">"
                + "<title>" + title + "</title></head>\n<body>\n"
                + "<h1>" + title + "</h1>\n"
                + "<p><a id=\"close\" href=\"javascript:void(0)\" onclick=\"closePage()\">关闭</a></p>\n"
                + "<script>\n"
                + "function callApp(method, data, callback) {\n"
                + "  if (window.BimaJSBridge) { window.BimaJSBridge.invoke(method, data, callback); }\n"
                + "}\n"
                + "function closePage() { callApp('closeWindow', {}); }\n"
                + "function onBridgeReady() { callApp('setTitle', {text: '" + title + "'}); }\n"
                + "if (window.BimaJSBridge) { onBridgeReady(); }\n"
                + "else { document.addEventListener('BimaJSBridgeReady', onBridgeReady, false); }\n"
                + "</script>\n</body></html>\n";
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                // The target is everything after "url=", the rest of the query included.
                String value = rawQuery.substring(rawQuery.indexOf(pair) + eq + 1);
                return URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
