// Stand-in of the game invest server and the game center server (not the real servers): answers
// the app's game invest calls, serves the game center's page, game list and game files (with
// Range), and the game info of the authorization page, all under /game from GameStore's memory.
package standin.game;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.api.ApiState;
import standin.feeds.FeedsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Under /game:
 * <ul>
 * <li>/game/super-player/server/v1/invest/game/... the game invest calls of the app's feeds API
 * (list, {id}, attend/users/{id}, redPacks, starGrabRedPack/{id}, grabRedPack/{id},
 * order/{id}); answers are {"code":200,"message":"","data":...}. The investor is the session of
 * the Authorization header, or the account of the Proxy-Authorization token, which gets a new
 * session back in the Authorization header; without either the answer is code 3003.</li>
 * <li>/game/center the game center page, /game/center/games its game list (JSON),
 * /game/files/{gameId}.apk a game's file (Range "bytes=a-b" answers 206).</li>
 * <li>/game/api/aos/sdk/yun/game/info?clientId=..&amp;gameId=.. the game that asks for
 * authorization: {"code":200,"result":{gameId, gameName, gameIcon, gameSignature,
 * gamePackageName}}, code 404 for an unknown game.</li>
 * </ul>
 */
public final class GameServer {

    public static final String PREFIX = "/game";
    private static final String INVEST = PREFIX + "/super-player/server/v1/invest/game/";

    private static final Gson GSON = new Gson();
    private static final Set<HttpServer> HOSTS = Collections.newSetFromMap(new WeakHashMap<>());

    private GameServer() {
    }

    public static synchronized void register(HttpServer host) {
        if (HOSTS.add(host)) {
            host.createContext(PREFIX, GameServer::serve);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith(INVEST)) {
                invest(exchange, path.substring(INVEST.length()));
            } else if (path.equals(PREFIX + "/center")) {
                send(exchange, 200, "text/html; charset=utf-8", page().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PREFIX + "/center/games")) {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(centerGames(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(PREFIX + "/files/") && path.endsWith(".apk")) {
                file(exchange, path.substring((PREFIX + "/files/").length(), path.length() - 4));
            } else if (path.equals(PREFIX + "/api/aos/sdk/yun/game/info")) {
                authGameInfo(exchange);
            } else {
                System.out.println("[standin.game] no page " + path);
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- game invest ----

    private static void invest(HttpExchange exchange, String call) throws IOException {
        GameStore store = GameStore.get();
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> params = params(exchange);
            GameStore.Investor investor = investor(exchange);
            JsonElement data;
            synchronized (store) {
                data = investCall(store, investor, call, params);
            }
            answer.addProperty("code", 200);
            answer.addProperty("message", "");
            answer.add("data", data);
        } catch (GameStore.GameError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement investCall(GameStore store, GameStore.Investor investor, String call,
                                          Map<String, String> params) throws GameStore.GameError {
        String[] parts = call.split("/");
        if (call.equals("list")) {
            List<JsonElement> rows = new ArrayList<>();
            for (GameStore.InvestGame game : store.games(Boolean.parseBoolean(params.get("isTotalList")))) {
                rows.add(investableGame(store, game));
            }
            return page(rows, params, false);
        } else if (parts[0].equals("attend") && parts.length == 3 && parts[1].equals("users")) {
            int gameInvestId = game(store, parts[2]).gameInvestId;
            List<JsonElement> rows = new ArrayList<>();
            for (Map.Entry<GameStore.Investor, Integer> entry : store.investorsOf(gameInvestId)) {
                rows.add(userRecord(store, gameInvestId, entry.getKey(), entry.getValue()));
            }
            return page(rows, params, true);
        } else if (call.equals("redPacks")) {
            List<JsonElement> rows = new ArrayList<>();
            double total = 0;
            for (GameStore.Order order : store.ordersOf(investor)) {
                rows.add(history(store, order));
                total += order.amount;
            }
            JsonObject list = page(rows, params, true);
            list.addProperty("totalInvestAmount", total);
            return list;
        } else if (parts[0].equals("starGrabRedPack") && parts.length == 2) {
            GameStore.InvestGame game = game(store, parts[1]);
            JsonObject info = new JsonObject();
            info.addProperty("taxPerHit", game.taxPerHit);
            info.addProperty("myInvestCoin", investor.coins);
            info.addProperty("investLimit", game.investLimit);
            info.addProperty("todayRemainInvestLimit", game.investLimit - store.invested(investor, game.gameInvestId, true));
            return info;
        } else if (parts[0].equals("grabRedPack") && parts.length == 2) {
            GameStore.InvestGame game = game(store, parts[1]);
            int amount;
            try {
                amount = Integer.parseInt(params.get("investAmount"));
            } catch (NumberFormatException e) {
                throw new GameStore.GameError(4002, "投入数量无效");
            }
            store.invest(investor, game.gameInvestId, amount);
            JsonObject info = new JsonObject();
            info.addProperty("investStatus", true);
            info.addProperty("prizeInvestAmount", (double) store.invested(investor, game.gameInvestId, false));
            info.addProperty("awardTime", game.awardTime);
            return info;
        } else if (parts[0].equals("order") && parts.length == 2) {
            GameStore.Order order;
            try {
                order = store.order(Long.parseLong(parts[1]));
            } catch (NumberFormatException e) {
                order = null;
            }
            if (order == null || order.investor != investor) {
                throw new GameStore.GameError(404, "投资记录不存在");
            }
            return history(store, order);
        } else if (parts.length == 1) {
            return detail(store, investor, game(store, parts[0]));
        }
        throw new GameStore.GameError(404, "no call " + call);
    }

    private static GameStore.InvestGame game(GameStore store, String id) throws GameStore.GameError {
        GameStore.InvestGame game;
        try {
            game = store.game(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            game = null;
        }
        if (game == null) {
            throw new GameStore.GameError(404, "游戏不存在");
        }
        return game;
    }

    /**
     * Page index (1-based; 0 or none is the first page) and pageSize of the rows. The game list
     * leaves rows out when there is no game; the paged lists always carry them.
     */
    private static JsonObject page(List<JsonElement> all, Map<String, String> params, boolean alwaysRows) {
        int index = Math.max(1, number(params.get("index"), 1));
        int pageSize = Math.max(1, number(params.get("pageSize"), 20));
        JsonObject list = new JsonObject();
        if (alwaysRows || !all.isEmpty()) {
            JsonArray rows = new JsonArray();
            for (int i = (index - 1) * pageSize; i < Math.min(all.size(), index * pageSize); i++) {
                rows.add(all.get(i));
            }
            list.add("rows", rows);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", pageSize);
        page.addProperty("objTotal", all.size());
        page.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        list.add("page", page);
        return list;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String statusText(int status) {
        if (status == GameStore.STATUS_ENROLLING) {
            return "抽奖报名中";
        }
        return status >= GameStore.STATUS_DRAWN ? "已开奖" : "报名已截止";
    }

    private static JsonObject investableGame(GameStore store, GameStore.InvestGame game) {
        JsonObject json = new JsonObject();
        json.addProperty("gameInvestId", game.gameInvestId);
        json.addProperty("gameId", game.gameId);
        json.addProperty("gameName", game.gameName);
        json.addProperty("cloudGameCode", game.cloudGameCode);
        json.addProperty("icon", game.icon);
        json.addProperty("pool", game.pool);
        json.addProperty("awardTime", game.awardTime);
        json.addProperty("lotteryTime", game.lotteryTime);
        json.addProperty("videoHeadPic", game.videoHeadPic);
        json.addProperty("videoStreamUrl", game.videoStreamUrl);
        json.addProperty("picUrl", game.picUrl);
        JsonObject redPack = new JsonObject();
        redPack.addProperty("status", game.status);
        redPack.addProperty("desc", statusText(game.status));
        redPack.addProperty("label", game.status == GameStore.STATUS_ENROLLING ? "去抢红包" : "查看");
        json.add("redPackStatus", redPack);
        json.addProperty("attendCount", store.attendCount(game.gameInvestId));
        json.addProperty("miniDesc", game.miniDesc);
        return json;
    }

    private static JsonObject detail(GameStore store, GameStore.Investor investor, GameStore.InvestGame game) {
        JsonObject json = investableGame(store, game);
        json.remove("redPackStatus");
        json.remove("gameId");
        json.addProperty("gameName", game.gameName);
        json.addProperty("gameType", game.gameType);
        json.addProperty("gameDescription", game.description);
        json.addProperty("gameFileSize", game.fileSize);
        json.addProperty("playCount", game.playCount);
        json.add("tags", GSON.toJsonTree(game.tags));
        json.add("wallPapers", GSON.toJsonTree(game.wallPapers));
        List<Map.Entry<GameStore.Investor, Integer>> investors = store.investorsOf(game.gameInvestId);
        Collections.sort(investors, (a, b) -> b.getValue() - a.getValue());
        JsonArray heads = new JsonArray();
        for (int i = 0; i < Math.min(5, investors.size()); i++) {
            heads.add(investors.get(i).getKey().avatar);
        }
        json.add("topInvestUserHeadImages", heads);
        json.addProperty("gameCenterWebViewUrl", game.gameCenterWebViewUrl);
        json.addProperty("shareGameText", game.shareText);
        json.addProperty("startTime", game.startTime);
        json.addProperty("status", game.status);
        json.addProperty("period", game.period);
        json.addProperty("redPackCount", store.ordersOf(game.gameInvestId).size());
        json.addProperty("statusDescription", statusText(game.status));
        JsonObject button = new JsonObject();
        int remaining = game.investLimit - store.invested(investor, game.gameInvestId, true);
        boolean enrolling = game.status == GameStore.STATUS_ENROLLING;
        button.addProperty("clickable", enrolling && remaining > 0);
        button.addProperty("buttonText", !enrolling ? (game.status >= GameStore.STATUS_DRAWN ? "已开奖" : "报名已截止，待开奖")
                : remaining <= 0 ? "今日已达上限"
                : store.invested(investor, game.gameInvestId, false) > 0 ? "追加星钻" : "押星钻，抢红包");
        json.add("button", button);
        return json;
    }

    private static JsonObject userRecord(GameStore store, int gameInvestId, GameStore.Investor investor, int amount) {
        int redPacks = 0;
        for (GameStore.Order order : store.ordersOf(gameInvestId)) {
            if (order.investor == investor) {
                redPacks += order.luckyRedPackAmount;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("investAmount", amount);
        json.addProperty("luckyRedPackAmount", redPacks);
        json.addProperty("createTime", store.lastInvestTime(investor, gameInvestId));
        json.addProperty("userName", investor.name);
        json.addProperty("userImg", investor.avatar);
        json.addProperty("appUserId", investor.userId);
        return json;
    }

    private static JsonObject history(GameStore store, GameStore.Order order) {
        GameStore.InvestGame game = store.game(order.gameInvestId);
        JsonObject json = new JsonObject();
        json.addProperty("gameId", game.gameId);
        json.addProperty("gameInvestId", game.gameInvestId);
        json.addProperty("icon", game.icon);
        json.addProperty("pool", game.pool);
        json.addProperty("gameInvestAmount", store.totalInvested(game.gameInvestId));
        json.addProperty("priority", game.period);
        json.addProperty("gameName", game.gameName);
        json.addProperty("miniDesc", game.miniDesc == null ? "" : game.miniDesc);
        json.addProperty("investAmount", order.amount);
        json.addProperty("luckyRedPackAmount", order.luckyRedPackAmount);
        json.addProperty("luckyAwardAmount", order.luckyAwardAmount);
        json.addProperty("investStatus", game.status);
        json.addProperty("topNumber", store.rank(order.investor, game.gameInvestId));
        json.addProperty("attendCount", store.attendCount(game.gameInvestId));
        json.addProperty("redPackAmount", order.luckyRedPackAmount);
        json.addProperty("gameInvestOrderId", order.orderId);
        json.addProperty("taxPerHitAmount", game.taxPerHit);
        json.addProperty("orderCreateTime", GameStore.time(order.createTime));
        json.addProperty("awardTime", game.awardTime);
        json.addProperty("gameCenterWebViewUrl", game.gameCenterWebViewUrl);
        return json;
    }

    /**
     * The session's investor, or the investor of the token's app account, as the feeds stand-in
     * finds it (a new session key goes back in the Authorization header).
     */
    private static GameStore.Investor investor(HttpExchange exchange) throws GameStore.GameError {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        GameStore.Investor investor = GameStore.get().session(authorization);
        if (investor != null) {
            return investor;
        }
        String proxy = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
        String token = proxy != null && !proxy.isEmpty() ? proxy : authorization;
        if (token == null || token.isEmpty()) {
            throw new GameStore.GameError(3003, "请先登录");
        }
        ApiState.User user = FeedsServer.userOfToken(token);
        investor = GameStore.get().investor(user != null ? user.accid : token);
        if (user != null) {
            investor.userId = user.accid;
            investor.name = user.nick();
            investor.avatar = user.info.has("icon") ? user.info.get("icon").getAsString() : "";
        }
        exchange.getResponseHeaders().set("Authorization", GameStore.get().newSession(investor));
        return investor;
    }

    // ---- game center ----

    private static JsonArray centerGames(HttpExchange exchange) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX + "/files/";
        JsonArray list = new JsonArray();
        for (GameStore.CenterGame game : GameStore.get().centerGames()) {
            JsonObject json = new JsonObject();
            json.addProperty("gameId", game.gameId);
            json.addProperty("gameName", game.gameName);
            json.addProperty("androidPackageName", game.packageName);
            json.addProperty("downloadURL", base + game.gameId + ".apk");
            json.addProperty("md5", game.md5);
            json.addProperty("fileSize", game.data.length);
            json.addProperty("androidVersion", game.version);
            json.addProperty("icon", game.icon);
            list.add(json);
        }
        return list;
    }

    /** Serves the file, or the part that a Range "bytes=a-b" (or "bytes=a-") asks for. */
    private static void file(HttpExchange exchange, String gameId) throws IOException {
        GameStore.CenterGame game = GameStore.get().centerGame(gameId);
        if (game == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int length = game.data.length;
        int start = 0;
        int end = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                start = Integer.parseInt(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Integer.parseInt(bounds[1].trim()));
                }
            } catch (NumberFormatException e) {
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            GameStore.get().served(gameId, range);
        } else {
            GameStore.get().served(gameId, "");
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(end - start + 1));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, end - start + 1);
        long rate = GameStore.get().bytesPerSecond();
        try (OutputStream out = exchange.getResponseBody()) {
            for (int pos = start; pos <= end; ) {
                int chunk = Math.min(8192, end + 1 - pos);
                out.write(game.data, pos, chunk);
                out.flush();
                pos += chunk;
                if (rate > 0) {
                    Thread.sleep(chunk * 1000L / rate);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading (a paused download)
        }
    }

    private static void authGameInfo(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        GameStore.CenterGame game = GameStore.get().centerGame(String.valueOf(params.get("gameId")));
        JsonObject answer = new JsonObject();
        if (game == null || params.get("clientId") == null) {
            answer.addProperty("code", 404);
            answer.addProperty("message", "游戏不存在");
        } else {
            answer.addProperty("code", 200);
            JsonObject result = new JsonObject();
            result.addProperty("gameId", game.gameId);
            result.addProperty("gameName", game.gameName);
            result.addProperty("gameIcon", game.icon);
            result.addProperty("gameSignature", game.signature);
            result.addProperty("gamePackageName", game.packageName);
            answer.add("result", result);
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The game center page: lists the games with their state as the app's bridge (NCGObject)
     * reports it and downloads, pauses, installs or opens them through it; shows the app info and
     * network type the bridge gives, and opens links in the browser.
     */
    private static String page() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>游戏中心</title>\n"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>\n"
                + "<div id=\"app\"></div><div id=\"net\"></div><ul id=\"games\"></ul>\n"
                + "<a href=\"#\" onclick=\"NCGObject.openURL(location.href, true)\">在浏览器中打开</a>\n"
                + "<script>\n"
                + "var games = [];\n"
                + "var labels = {0: '下载', 1: '打开', 2: '暂停', 3: '安装', 201: '继续', 202: '重试'};\n"
                + "function render(states) {\n"
                + "  var html = '';\n"
                + "  games.forEach(function (g) {\n"
                + "    var s = states[g.gameId] || {localStatus: 0, progress: 0};\n"
                + "    html += '<li>' + g.gameName + ' <span id=\"p' + g.gameId + '\">' + (s.progress > 0 ? s.progress + '%' : '')\n"
                + "      + '</span> <button onclick=\"act(\\'' + g.gameId + '\\', ' + s.localStatus + ')\">'\n"
                + "      + (labels[s.localStatus] || '下载') + '</button></li>';\n"
                + "  });\n"
                + "  document.getElementById('games').innerHTML = html;\n"
                + "}\n"
                + "function refresh() {\n"
                + "  var states = {};\n"
                + "  var list = JSON.parse(NCGObject.getGameListStatus(JSON.stringify(games)) || '[]');\n"
                + "  list.forEach(function (s) { states[s.gameId] = s; });\n"
                + "  render(states);\n"
                + "}\n"
                + "function act(id, status) {\n"
                + "  var g = JSON.stringify(games.filter(function (x) { return x.gameId == id; })[0]);\n"
                + "  if (status == 1) NCGObject.openGame(g);\n"
                + "  else if (status == 2) NCGObject.pauseDownloadGame(g);\n"
                + "  else if (status == 3) NCGObject.installGame(g);\n"
                + "  else NCGObject.startDownloadGame(g);\n"
                + "}\n"
                + "function canCloseWebView() { return true; }\n"
                + "window.jsonRPC = {nativeEvent: {trigger: function (event, data) {\n"
                + "  if (event == 'gameDownloadingNotify' || event == 'gameCenterVisibleStateChange') refresh();\n"
                + "}}};\n"
                + "NCGObject.setPageTitle('游戏中心');\n"
                + "document.getElementById('app').innerText = NCGObject.getAppInfo();\n"
                + "document.getElementById('net').innerText = NCGObject.getNetworkStatus();\n"
                + "var xhr = new XMLHttpRequest();\n"
                + "xhr.onload = function () { games = JSON.parse(xhr.responseText); refresh(); };\n"
                + "xhr.open('GET', '" + PREFIX + "/center/games');\n"
                + "xhr.send();\n"
                + "</script></body></html>\n";
    }

    // ---- http ----

    /** Query parameters, and the form fields of a POST body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String raw, Map<String, String> params) throws IOException {
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
