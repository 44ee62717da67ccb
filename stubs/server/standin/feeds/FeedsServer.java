// Stand-in of the feeds content server and of its ad service (not the real servers): answers the
// app's feeds API (NNServerApi) under /feeds from FeedsStore's memory, and the ad calls (NNAdApi)
// under /feeds-ad with no ads.
package standin.feeds;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.api.ApiState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Under /feeds (the app's FeedsConfig.getApiHost() when bima.server is set):
 * <ul>
 * <li>/feeds/union/... and /feeds/comment/api/v1/... the feeds API; answers are
 * {"code":200,"message":"","data":...}, refusals {"code":&lt;code&gt;,"message":"..."}. The user
 * is the session of the Authorization header (an unknown session answers 2005), or the account of
 * the Proxy-Authorization token (an app account whose accid starts the token, or the token
 * itself), which gets a session back in the Authorization header. Calls that act for a user
 * answer 3003 without either; the feed and other reads serve a guest.</li>
 * <li>/feeds/super-player/... the game invest calls of the same API, passed on to the game
 * stand-in at /game/super-player/... on this host.</li>
 * <li>/feeds/union-h5/?id=.. the article page, /feeds/bsm-h5/ the rules pages, /feeds/img/..
 * a placeholder picture.</li>
 * </ul>
 * Under /feeds-ad: the ad calls, always an empty list.
 */
public final class FeedsServer {

    public static final String PREFIX = "/feeds";
    public static final String AD_PREFIX = "/feeds-ad";
    private static final int PAGE = 10;

    private static final Gson GSON = new Gson();
    private static final Set<HttpServer> HOSTS = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<String, String> SESSIONS = new HashMap<>();
    /** A plain grey PNG, 300x200. */
    private static final byte[] PNG = png(300, 200, 0xDCDCDC);

    private FeedsServer() {
    }

    /** A PNG of width x height pixels, all of the colour rgb (0xRRGGBB). */
    private static byte[] png(int width, int height, int rgb) {
        // each row: filter type 0, then the pixels' red, green and blue
        byte[] rows = new byte[(1 + 3 * width) * height];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + 3 * width);
            rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream zip = new DeflaterOutputStream(idat)) {
                zip.write(rows);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            // 8 bits per sample, RGB, no interlace
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A PNG chunk: length, type, data and the CRC of type and data. */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    public static synchronized void register(HttpServer host) {
        if (HOSTS.add(host)) {
            host.createContext(PREFIX + "/", FeedsServer::serve);
            host.createContext(AD_PREFIX + "/", FeedsServer::serveAd);
        }
    }

    /** One call: its path below /feeds, query, form or JSON body, and user. */
    static final class Call {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json = new JsonObject();
        private String userId;

        Call(HttpExchange exchange, String path) {
            this.exchange = exchange;
            this.path = path;
        }

        String param(String name) {
            String value = params.get(name);
            if (value == null && json.has(name) && !json.get(name).isJsonNull()) {
                value = json.get(name).getAsString();
            }
            return value;
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Long longParam(String name) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? null : Long.parseLong(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * The calling user: code 2005 for a session this server did not give (the app then drops
         * it and sends its token again), 3003 when the call has no credential.
         */
        String user() throws FeedsStore.FeedsError {
            if (userId == null) {
                userId = resolveUser(exchange);
            }
            if (userId == null) {
                if (exchange.getRequestHeaders().getFirst("Authorization") != null) {
                    throw new FeedsStore.FeedsError(2005, "会话已过期");
                }
                throw new FeedsStore.FeedsError(3003, "请先登录");
            }
            return userId;
        }

        String userOrGuest() {
            try {
                return user();
            } catch (FeedsStore.FeedsError e) {
                return "guest";
            }
        }
    }

    // ---- transport ----

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(PREFIX.length());
            if (path.startsWith("/super-player/")) {
                forwardToGame(exchange, path);
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/union-h5")) {
                send(exchange, 200, "text/html; charset=utf-8", articlePage(query(exchange).get("id")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/bsm-h5")) {
                send(exchange, 200, "text/html; charset=utf-8", rulesPage().getBytes(StandardCharsets.UTF_8));
            } else {
                Call call = new Call(exchange, path);
                call.params.putAll(query(exchange));
                readBody(call);
                answer(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void serveAd(HttpExchange exchange) throws IOException {
        try {
            readAll(exchange.getRequestBody());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("message", "");
            reply.add("data", new JsonArray());
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void answer(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Object data;
            FeedsStore store = FeedsStore.get();
            synchronized (store) {
                data = route(call, store);
            }
            reply.addProperty("code", 200);
            reply.addProperty("message", "");
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        } catch (FeedsStore.FeedsError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        if (call.userId != null && call.exchange.getRequestHeaders().getFirst("Proxy-Authorization") != null) {
            call.exchange.getResponseHeaders().set("Authorization", newSession(call.userId));
        }
        send(call.exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void readBody(Call call) throws IOException {
        byte[] body = readAll(call.exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            call.params.putAll(decodeForm(text));
        } else if (text.trim().startsWith("{")) {
            call.json = new JsonParser().parse(text).getAsJsonObject();
        } else {
            call.params.put("_body", text);
        }
        if (call.path.startsWith("/union/data/upload/")) {
            FeedsStore.get().addReportUpload(text);
        }
    }

    // ---- identity ----

    private static synchronized String newSession(String userId) {
        String session = "fs-" + UUID.randomUUID();
        SESSIONS.put(session, userId);
        return session;
    }

    private static String resolveUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (FeedsServer.class) {
            if (authorization != null && SESSIONS.containsKey(authorization)) {
                return SESSIONS.get(authorization);
            }
        }
        String token = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
        if (token == null || token.isEmpty()) {
            return null;
        }
        ApiState state = ApiState.get();
        synchronized (state) {
            ApiState.User user = userOfToken(token);
            if (user != null) {
                FeedsStore.Account account = FeedsStore.get().account(user.accid);
                if (user.nick() != null) {
                    account.nick = user.nick();
                }
                if (user.info.has("icon") && !user.info.get("icon").isJsonNull()) {
                    account.avatar = user.info.get("icon").getAsString();
                }
                return user.accid;
            }
        }
        return token;
    }

    /**
     * The app account of a Proxy-Authorization token: its login token, a token that starts with its
     * accid (the app's auth token, accid.appid.hex), or one of its stored values; else null.
     */
    public static ApiState.User userOfToken(String token) {
        ApiState state = ApiState.get();
        synchronized (state) {
            for (ApiState.User user : state.users()) {
                if (token.equals(user.token) || token.startsWith(user.accid + ".") || user.data.containsValue(token)) {
                    return user;
                }
            }
        }
        return null;
    }

    // ---- the API ----

    private static Object route(Call c, FeedsStore s) throws FeedsStore.FeedsError {
        String p = c.path;
        // feed and news
        if (p.equals("/union/app/v1/recommend/infos/hot")) {
            return newsList(c, s, s.nextHotPage(c.userOrGuest(), PAGE));
        }
        if (p.equals("/union/app/v1/info/realtime")) {
            JsonArray list = new JsonArray();
            String ids = c.param("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                FeedsStore.News item = s.news(id.trim());
                if (item != null) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", Integer.parseInt(item.id));
                    json.addProperty("readNum", item.readNum);
                    json.addProperty("investNum", s.investsOf(item.id).size());
                    list.add(json);
                }
            }
            return list;
        }
        if (p.startsWith("/union/app/v1/info/client/") && p.endsWith("/picset")) {
            return newsJson(c, s, need(s, p.substring("/union/app/v1/info/client/".length(), p.length() - "/picset".length())), true);
        }
        if (p.equals("/union/app/v1/info/share")) {
            need(s, c.param("id")).shares++;
            return new JsonObject();
        }
        if (p.startsWith("/union/app/v1/info/") && p.endsWith("/read")) {
            need(s, segment(p, 4)).readNum++;
            return new JsonObject();
        }
        if (p.startsWith("/union/app/v1/info/") && p.endsWith("/affirmation")) {
            FeedsStore.News item = need(s, segment(p, 4));
            if (c.intParam("affirmFlag", 1) == 1) {
                item.likedBy.add(c.user());
            } else {
                item.likedBy.remove(c.user());
            }
            return new JsonObject();
        }
        if (p.startsWith("/union/app/v1/info/")) {
            return newsJson(c, s, need(s, segment(p, 4)), true);
        }
        if (p.equals("/union/app/v1/recommend/picsets")) {
            return newsList(c, s, s.related(c.param("infoId"), FeedsStore.PICSET, c.intParam("recNum", 4)));
        }
        if (p.equals("/union/app/v1/recommend/articles")) {
            return newsList(c, s, s.related(c.param("infoId"), FeedsStore.ARTICLE, c.intParam("recNum", 4)));
        }
        if (p.equals("/union/app/v1/recommend/videos")) {
            return newsList(c, s, s.related(c.param("infoId"), FeedsStore.VIDEO, c.intParam("recNum", 4)));
        }
        if (p.equals("/union/app/v0_6_0/info/rel")) {
            return attachInfo(c, s, need(s, c.param("id")));
        }
        if (p.equals("/union/app/v1/recommend/commodity")) {
            List<FeedsStore.Goods> goods = s.allGoods();
            if (goods.isEmpty()) {
                throw new FeedsStore.FeedsError(404, "没有推荐商品");
            }
            return commodityCard(c, goods.get(0));
        }
        // official accounts
        if (p.equals("/union/app/v1/infos")) {
            return newsList(c, s, s.officialNews(c.param("officialId"), c.longParam("publishTime"), c.param("lastItemId"), c.intParam("pageSize", PAGE)));
        }
        if (p.equals("/union/app/v1/official/info")) {
            FeedsStore.Official official = s.official(c.param("officialId"));
            if (official == null) {
                throw new FeedsStore.FeedsError(404, "公众号不存在");
            }
            return officialJson(c, s, official, c.userOrGuest());
        }
        if (p.equals("/union/app/v1/official/focus/list")) {
            JsonArray list = new JsonArray();
            for (String id : s.account(c.user()).follows) {
                FeedsStore.Official official = s.official(id);
                if (official != null) {
                    list.add(officialJson(c, s, official, c.user()));
                }
            }
            return list;
        }
        if (p.equals("/union/app/v1/recommend/officials")) {
            JsonArray list = new JsonArray();
            Set<String> follows = s.account(c.userOrGuest()).follows;
            for (FeedsStore.Official official : s.officials()) {
                if (!follows.contains(official.id) && list.size() < c.intParam("num", 5)) {
                    list.add(officialJson(c, s, official, c.userOrGuest()));
                }
            }
            return list;
        }
        if (p.equals("/union/app/v1/official/focus")) {
            FeedsStore.Official official = s.official(c.param("officialId"));
            if (official == null) {
                throw new FeedsStore.FeedsError(404, "公众号不存在");
            }
            if (c.intParam("focusFlag", 1) == 1) {
                s.account(c.user()).follows.add(official.id);
            } else {
                s.account(c.user()).follows.remove(official.id);
            }
            return Boolean.TRUE;
        }
        if (p.equals("/union/app/v0_6_0/subscribe/isnew")) {
            long clickTime = c.longParam("clickTime") != null ? c.longParam("clickTime") : 0;
            for (String id : s.account(c.userOrGuest()).follows) {
                FeedsStore.News newest = s.newestOf(id);
                if (newest != null && newest.publishTime > clickTime) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
        // content investments
        if (p.startsWith("/union/app/v0_6_0/invest/") || p.startsWith("/union/app/v1/invest/info") || p.equals("/union/app/v1/invest/infos")
                || p.equals("/union/app/v1/invest/wallet/token/detail")) {
            return contentInvest(c, s, p);
        }
        // goods
        if (p.startsWith("/union/app/v1/invest/commodity/") || p.equals("/union/app/v1/invest/wallet/rmb")) {
            return goodsCall(c, s, p);
        }
        // comments
        if (p.startsWith("/comment/api/v1/")) {
            return commentCall(c, s, p.substring("/comment/api/v1/".length()));
        }
        if (p.equals("/union/data/upload/v1/action")) {
            return new JsonObject();
        }
        System.out.println("[standin.feeds] no endpoint " + p);
        throw new FeedsStore.FeedsError(404, "no endpoint " + p);
    }

    private static Object contentInvest(Call c, FeedsStore s, String p) throws FeedsStore.FeedsError {
        String user = c.user();
        FeedsStore.Account account = s.account(user);
        switch (p) {
            case "/union/app/v0_6_0/invest/info/permission": {
                FeedsStore.News item = need(s, c.param("id"));
                JsonObject json = new JsonObject();
                if (s.activeInvest(user, item.id) != null) {
                    json.addProperty("code", 1);
                    json.addProperty("msg", "你已投资过该内容");
                } else if (!item.allowInvest) {
                    json.addProperty("code", 2);
                    json.addProperty("msg", "该内容暂不支持投资");
                } else {
                    json.addProperty("code", 0);
                    json.addProperty("msg", "");
                }
                return json;
            }
            case "/union/app/v0_6_0/invest/info/panel": {
                FeedsStore.News item = need(s, c.param("id"));
                JsonObject json = new JsonObject();
                json.addProperty("amount", account.currency);
                json.addProperty("investLimit", item.investLimit);
                JsonArray items = new JsonArray();
                items.add(10);
                items.add(20);
                items.add(50);
                items.add(100);
                json.add("tokenOptions", items);
                return json;
            }
            case "/union/app/v0_6_0/invest/info":
                return s.invest(user, need(s, c.param("id")).id, c.intParam("currency", 0));
            case "/union/app/v0_6_0/invest/info/exit":
                return s.exit(user, need(s, c.param("id")).id);
            case "/union/app/v0_6_0/invest/info/users": {
                FeedsStore.News item = need(s, c.param("id"));
                List<FeedsStore.Invest> all = s.investsOf(item.id);
                JsonArray list = new JsonArray();
                Long before = c.longParam("timestamp");
                for (FeedsStore.Invest invest : all) {
                    if ((before == null || invest.createTime < before) && list.size() < c.intParam("pageSize", PAGE)) {
                        list.add(investUserJson(s, invest));
                    }
                }
                return list;
            }
            case "/union/app/v0_6_0/invest/info/user/details": {
                String status = c.param("status");
                Long before = c.longParam("createTime");
                JsonArray list = new JsonArray();
                int index = 0;
                for (FeedsStore.Invest invest : s.invests(user)) {
                    index++;
                    if (status != null && !status.isEmpty() && invest.status != Integer.parseInt(status)) {
                        continue;
                    }
                    if ((before == null || invest.createTime < before) && list.size() < c.intParam("pageSize", PAGE)) {
                        list.add(myInvestJson(s, invest, index));
                    }
                }
                return list;
            }
            case "/union/app/v0_6_0/invest/yield": {
                double sum = 0;
                for (FeedsStore.Invest invest : s.invests(user)) {
                    if (invest.status == 1) {
                        sum += invest.profit;
                    }
                }
                return FeedsStore.round2(sum);
            }
            case "/union/app/v0_6_0/invest/info/user/yield": {
                double current = 0;
                double total = 0;
                for (FeedsStore.Invest invest : s.invests(user)) {
                    total += invest.profit;
                    if (invest.status == 1) {
                        current += invest.profit;
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("yield", FeedsStore.round2(current));
                json.addProperty("totalYield", FeedsStore.round2(total));
                return json;
            }
            case "/union/app/v0_6_0/invest/info/summary": {
                FeedsStore.News item = need(s, c.param("id"));
                List<FeedsStore.Invest> all = s.investsOf(item.id);
                JsonObject json = new JsonObject();
                int amount = 0;
                JsonArray investors = new JsonArray();
                for (FeedsStore.Invest invest : all) {
                    amount += invest.amount;
                    if (investors.size() < 5) {
                        investors.add(investUserJson(s, invest));
                    }
                }
                FeedsStore.Invest mine = s.activeInvest(user, item.id);
                json.addProperty("investNum", all.size());
                json.addProperty("investAmount", amount);
                json.addProperty("readNum", item.readNum);
                json.addProperty("yield", mine != null ? mine.profit : 0);
                json.add("investors", investors);
                json.addProperty("infoInvestDisplayInfoYieldLimit", 0.01);
                return json;
            }
            case "/union/app/v1/invest/info/detail":
            case "/union/app/v1/invest/info/period": {
                FeedsStore.News item = need(s, c.param(p.endsWith("detail") ? "id" : "periodId"));
                JsonObject json = new JsonObject();
                json.add("invest", investInfoJson(s, item));
                FeedsStore.Invest mine = s.activeInvest(user, item.id);
                json.add("detail", mine != null ? investRecordJson(s, mine) : JsonNull.INSTANCE);
                json.addProperty("readNum", item.readNum);
                json.addProperty("estimateYield", item.estimateYield);
                json.addProperty("surplusInvestToken", (int) account.currency);
                json.addProperty("investToken", mine != null ? mine.amount : 0);
                JsonArray investors = new JsonArray();
                for (FeedsStore.Invest invest : s.investsOf(item.id)) {
                    investors.add(investRecordJson(s, invest));
                }
                json.add("investors", investors);
                return json;
            }
            case "/union/app/v1/invest/infos": {
                List<FeedsStore.News> list = new java.util.ArrayList<>();
                for (FeedsStore.News item : s.allNews()) {
                    if (item.allowInvest && list.size() < PAGE) {
                        list.add(item);
                    }
                }
                return newsList(c, s, list);
            }
            case "/union/app/v1/invest/wallet/token/detail":
                return walletJson(account, 100);
            default:
                if (p.startsWith("/union/app/v1/invest/info/")) {
                    // the lottery investment of a news item
                    FeedsStore.News item = need(s, segment(p, 5));
                    s.invest(user, item.id, c.intParam("currency", 0));
                    JsonObject json = new JsonObject();
                    json.add("awardAmount", JsonNull.INSTANCE);
                    json.addProperty("awardTime", item.lotteryTime);
                    return json;
                }
                System.out.println("[standin.feeds] no endpoint " + p);
                throw new FeedsStore.FeedsError(404, "no endpoint " + p);
        }
    }

    private static Object goodsCall(Call c, FeedsStore s, String p) throws FeedsStore.FeedsError {
        String base = "/union/app/v1/invest/commodity/";
        if (p.equals(base + "list")) {
            JsonArray list = new JsonArray();
            for (FeedsStore.Goods goods : s.nextGoodsPage(c.userOrGuest(), c.intParam("pageSize", PAGE), c.intParam("resetHis", 0) == 1)) {
                list.add(goodsJson(c, s, goods, c.param("scene")));
            }
            return list;
        }
        if (p.equals(base + "detail")) {
            FeedsStore.Goods goods = s.goodsByProduct(c.param("productId"));
            if (goods == null) {
                throw new FeedsStore.FeedsError(404, "商品不存在");
            }
            return goodsDetailJson(c, s, goods);
        }
        if (p.startsWith(base + "sku/")) {
            FeedsStore.Sku sku = s.sku(Long.parseLong(segment(p, 6)));
            if (sku == null) {
                throw new FeedsStore.FeedsError(404, "规格不存在");
            }
            return sku.stock;
        }
        if (p.equals("/union/app/v1/invest/wallet/rmb")) {
            return s.account(c.user()).onTheWay;
        }
        String user = c.user();
        if (p.equals(base + "invest")) {
            FeedsStore.Goods goods = s.goods(c.intParam("id", -1));
            FeedsStore.GoodsInvest invest = s.investGoods(user, goods == null ? -1 : goods.investId, c.intParam("investAmount", 0));
            JsonObject json = new JsonObject();
            json.add("awardAmount", JsonNull.INSTANCE);
            json.addProperty("awardTime", s.goods(invest.goodsId).awardTime);
            return json;
        }
        if (p.startsWith(base) && p.endsWith("/users")) {
            long id = Long.parseLong(segment(p, 5));
            return page(goodsUsers(s, s.goodsInvests(id, null)), c.intParam("index", 0), c.intParam("pageSize", PAGE));
        }
        if (p.equals(base + "items")) {
            JsonObject json = new JsonObject();
            JsonArray all = new JsonArray();
            double pools = 0;
            for (FeedsStore.GoodsInvest invest : s.goodsInvests(null, user)) {
                FeedsStore.Goods goods = s.goods(invest.goodsId);
                all.add(goodsHistoryJson(c, s, goods, invest));
                pools += goods.pool;
            }
            json.addProperty("yieldPool", FeedsStore.round2(pools));
            json.add("list", page(all, c.intParam("index", 0), c.intParam("pageSize", PAGE)));
            return json;
        }
        if (p.equals(base + "wallet/detail")) {
            FeedsStore.Goods goods = s.goods(c.intParam("itemId", -1));
            return walletJson(s.account(user), goods != null ? goods.investLimit : 100);
        }
        System.out.println("[standin.feeds] no endpoint " + p);
        throw new FeedsStore.FeedsError(404, "no endpoint " + p);
    }

    private static Object commentCall(Call c, FeedsStore s, String p) throws FeedsStore.FeedsError {
        String infoId = c.param("infoId");
        switch (p) {
            case "comment/query.hotspot": {
                List<FeedsStore.Comment> all = s.comments(infoId);
                all.sort((a, b) -> b.likedBy.size() - a.likedBy.size());
                JsonObject json = new JsonObject();
                json.addProperty("commentCount", s.commentCount(infoId));
                json.add("commentData", commentList(s, all.subList(0, Math.min(3, all.size())), c.userOrGuest()));
                return json;
            }
            case "comment/query.newest": {
                List<FeedsStore.Comment> all = s.comments(infoId);
                String after = c.param("commentId");
                int start = 0;
                if (after != null && !after.isEmpty()) {
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).id.equals(after)) {
                            start = i + 1;
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("totalCount", all.size());
                json.add("newest", commentList(s, all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size())), c.userOrGuest()));
                json.add("elite", new JsonArray());
                return json;
            }
            case "comment/query.small": {
                JsonArray replies = new JsonArray();
                for (FeedsStore.Comment reply : s.replies(c.param("commentId"))) {
                    replies.add(replyJson(s, reply));
                }
                return page(replies, (c.intParam("pageNo", 1) - 1) * c.intParam("pageSize", PAGE), c.intParam("pageSize", PAGE));
            }
            case "comment/query.detail": {
                FeedsStore.Comment comment = s.comment(c.param("commentId"));
                if (comment == null) {
                    throw new FeedsStore.FeedsError(404, "评论不存在");
                }
                JsonObject json = commentJson(s, comment, c.userOrGuest());
                JsonArray replies = new JsonArray();
                for (FeedsStore.Comment reply : s.replies(comment.id)) {
                    replies.add(replyJson(s, reply));
                }
                int pageSize = c.intParam("pageSize", PAGE);
                json.add("childComment", page(replies, (c.intParam("pageNo", 1) - 1) * pageSize, pageSize));
                json.addProperty("pageNo", c.intParam("pageNo", 1));
                json.addProperty("pageSize", pageSize);
                return json;
            }
            case "comment/info/add": {
                String content = c.param("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new FeedsStore.FeedsError(4010, "评论内容不能为空");
                }
                FeedsStore.News item = need(s, infoId);
                if (!item.allowComment) {
                    throw new FeedsStore.FeedsError(4011, "该内容已关闭评论");
                }
                String replyTo = c.param("commentMid");
                if (replyTo != null && !replyTo.isEmpty() && s.comment(replyTo) == null) {
                    throw new FeedsStore.FeedsError(404, "评论不存在");
                }
                FeedsStore.Comment comment = s.addComment(item.id, c.user(), content.trim(), replyTo);
                return commentJson(s, comment, c.user());
            }
            case "comment/info/delete": {
                FeedsStore.Comment comment = s.comment(c.param("commentId"));
                if (comment == null) {
                    throw new FeedsStore.FeedsError(404, "评论不存在");
                }
                if (!comment.userId.equals(c.user())) {
                    throw new FeedsStore.FeedsError(4030, "只能删除自己的评论");
                }
                s.deleteComment(comment.id);
                return new JsonObject();
            }
            case "favour/do.f":
            case "favour/cancel.f": {
                FeedsStore.Comment comment = s.comment(c.param("commentId"));
                if (comment == null) {
                    throw new FeedsStore.FeedsError(404, "评论不存在");
                }
                if (p.equals("favour/do.f")) {
                    comment.likedBy.add(c.user());
                } else {
                    comment.likedBy.remove(c.user());
                }
                return new JsonObject();
            }
            case "favour/user.list": {
                JsonObject json = new JsonObject();
                JsonArray ids = new JsonArray();
                String user = c.userOrGuest();
                for (FeedsStore.Comment comment : s.comments(infoId)) {
                    if (comment.likedBy.contains(user)) {
                        ids.add(comment.id);
                    }
                    for (FeedsStore.Comment reply : s.replies(comment.id)) {
                        if (reply.likedBy.contains(user)) {
                            ids.add(reply.id);
                        }
                    }
                }
                json.addProperty("infoId", infoId);
                json.add("commentIds", ids);
                return json;
            }
            default:
                System.out.println("[standin.feeds] no endpoint /comment/api/v1/" + p);
                throw new FeedsStore.FeedsError(404, "no endpoint " + p);
        }
    }

    // ---- JSON of the app's models ----

    private static JsonArray newsList(Call c, FeedsStore s, List<FeedsStore.News> list) {
        JsonArray array = new JsonArray();
        for (FeedsStore.News item : list) {
            array.add(newsJson(c, s, item, false));
        }
        return array;
    }

    private static String url(Call c, String path) {
        return path.startsWith("http") ? path : "http://" + c.exchange.getRequestHeaders().getFirst("Host") + PREFIX + "/" + path;
    }

    private static JsonObject image(String url) {
        JsonObject json = new JsonObject();
        json.addProperty("url", url);
        json.addProperty("width", 600);
        json.addProperty("height", 400);
        return json;
    }

    /** NNNewsInfo. */
    private static JsonObject newsJson(Call c, FeedsStore s, FeedsStore.News item, boolean detail) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.id);
        json.addProperty("infoId", item.id);
        json.addProperty("title", item.title);
        json.addProperty("summary", item.summary);
        json.addProperty("infoType", item.type);
        json.addProperty("publishTime", item.publishTime);
        json.addProperty("readNum", item.readNum);
        json.addProperty("investNum", s.investsOf(item.id).size());
        json.addProperty("isAllowInvestFlag", item.allowInvest ? 1 : 0);
        json.addProperty("isAllowCommentFlag", item.allowComment ? 1 : 0);
        json.addProperty("estimateYield", item.estimateYield);
        json.addProperty("hasVideo", item.videoUrl != null);
        json.addProperty("channelName", "推荐");
        json.addProperty("scene", "feeds");
        json.addProperty("recId", "rec-" + item.id);
        json.addProperty("bottomType", 0);
        JsonArray images = new JsonArray();
        for (String image : item.images) {
            images.add(image(url(c, image)));
        }
        json.add("imgList", images);
        json.add("coverImgList", images);
        json.addProperty("picNum", Math.max(item.pictures.size(), item.images.size()));
        FeedsStore.Official official = s.official(item.officialId);
        if (official != null) {
            JsonObject author = new JsonObject();
            author.addProperty("userId", official.id);
            author.addProperty("accountName", official.name);
            author.addProperty("nickName", official.name);
            author.addProperty("officialId", official.id);
            author.addProperty("officialName", official.name);
            author.addProperty("appUserId", official.id);
            author.add("img", image(url(c, official.iconUrl)));
            json.add("author", author);
        }
        if (item.videoUrl != null) {
            JsonObject video = new JsonObject();
            video.addProperty("vid", item.id);
            video.addProperty("cover", url(c, item.images.get(0)));
            video.addProperty("duration", 60);
            video.addProperty("mp4HdUrl", url(c, item.videoUrl));
            video.addProperty("mp4SdUrl", url(c, item.videoUrl));
            video.addProperty("mp4HdHeight", 720);
            video.addProperty("mp4HdWidth", 1280);
            video.addProperty("mp4SdHeight", 360);
            video.addProperty("mp4SdWidth", 640);
            video.addProperty("heightWidthRatio", 0.5625);
            JsonArray videos = new JsonArray();
            videos.add(video);
            json.add("videoList", videos);
        }
        if (detail && !item.pictures.isEmpty()) {
            JsonArray pictures = new JsonArray();
            for (String[] picture : item.pictures) {
                JsonObject json2 = image(url(c, picture[0]));
                json2.addProperty("note", picture[1]);
                pictures.add(json2);
            }
            json.add("picset", pictures);
        }
        return json;
    }

    /** NNNewsInfo of a recommended goods card. */
    private static JsonObject commodityCard(Call c, FeedsStore.Goods goods) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(goods.investId));
        json.addProperty("infoId", String.valueOf(goods.investId));
        json.addProperty("infoType", "commodity");
        json.addProperty("title", goods.name);
        json.addProperty("name", goods.name);
        json.addProperty("productId", goods.productId);
        json.addProperty("period", goods.period);
        json.addProperty("listPicUrl", url(c, goods.picUrl));
        return json;
    }

    /** NNNewsAttachInfo. */
    private static JsonObject attachInfo(Call c, FeedsStore s, FeedsStore.News item) {
        String user = c.userOrGuest();
        JsonObject json = new JsonObject();
        json.addProperty("commentNum", s.commentCount(item.id));
        json.addProperty("affirmNum", item.likedBy.size());
        json.addProperty("investPersonNum", s.investsOf(item.id).size());
        json.addProperty("isCurUserAffirm", item.likedBy.contains(user) ? 1 : 0);
        json.addProperty("isCurUserInvest", s.activeInvest(user, item.id) != null ? 1 : 0);
        json.addProperty("isAllowCommentFlag", item.allowComment ? 1 : 0);
        json.addProperty("isHasShareFlag", 1);
        json.addProperty("infoInvestEffectReadLen", 10);
        json.addProperty("infoInvestEffectReadRate", 0.5);
        json.addProperty("isFollowedFlag", s.account(user).follows.contains(item.officialId) ? 1 : 0);
        return json;
    }

    /** NNOfficialBaseInfo. */
    private static JsonObject officialJson(Call c, FeedsStore s, FeedsStore.Official official, String user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", official.id);
        json.addProperty("name", official.name);
        json.addProperty("iconUrl", url(c, official.iconUrl));
        json.addProperty("intro", official.intro);
        json.addProperty("identityIntro", official.intro);
        json.addProperty("authStatus", 1);
        json.addProperty("isFocus", s.account(user).follows.contains(official.id));
        json.addProperty("hasNewInfo", false);
        FeedsStore.News newest = s.newestOf(official.id);
        if (newest != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", newest.id);
            info.addProperty("title", newest.title);
            info.addProperty("publishTime", newest.publishTime);
            json.add("newestInfo", info);
        }
        return json;
    }

    /** NNSimpleUser of an account. */
    private static JsonObject simpleUser(FeedsStore s, String userId) {
        FeedsStore.Account account = s.account(userId);
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("accountName", account.nick);
        json.addProperty("nickName", account.nick);
        json.addProperty("appUserId", userId);
        json.add("img", image(account.avatar));
        return json;
    }

    /** NNContentInvestUsers. */
    private static JsonObject investUserJson(FeedsStore s, FeedsStore.Invest invest) {
        JsonObject json = new JsonObject();
        json.addProperty("id", invest.id);
        json.addProperty("investAmount", invest.amount);
        json.addProperty("yield", invest.profit);
        json.addProperty("createTime", invest.createTime);
        json.add("user", simpleUser(s, invest.userId));
        return json;
    }

    /** NNUserInvestRecord. */
    private static JsonObject investRecordJson(FeedsStore s, FeedsStore.Invest invest) {
        JsonObject json = investUserJson(s, invest);
        json.addProperty("hitAmount", 0);
        json.addProperty("awardAmount", invest.profit);
        json.addProperty("tax", invest.tax);
        return json;
    }

    /** NNMyContentInvestItem. */
    private static JsonObject myInvestJson(FeedsStore s, FeedsStore.Invest invest, int index) {
        FeedsStore.News item = s.news(invest.newsId);
        JsonObject json = new JsonObject();
        json.addProperty("id", invest.id);
        json.addProperty("itemId", invest.newsId);
        json.addProperty("title", item != null ? item.title : "");
        json.addProperty("status", invest.status);
        json.addProperty("index", index);
        json.addProperty("investAmount", invest.amount);
        json.addProperty("yield", invest.profit);
        json.addProperty("tax", invest.tax);
        json.addProperty("exitType", invest.status == -1 ? 1 : 0);
        json.addProperty("exitTime", invest.exitTime);
        json.addProperty("createTime", invest.createTime);
        json.addProperty("taxRate", s.exitTaxRate());
        json.addProperty("investConfigTimeMs", s.investHoldSeconds());
        return json;
    }

    /** NNInvestInfo of a news item. */
    private static JsonObject investInfoJson(FeedsStore s, FeedsStore.News item) {
        List<FeedsStore.Invest> all = s.investsOf(item.id);
        int amount = 0;
        for (FeedsStore.Invest invest : all) {
            amount += invest.amount;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", Integer.parseInt(item.id));
        json.addProperty("itemId", item.id);
        json.addProperty("itemType", 0);
        json.addProperty("itemName", item.title);
        json.addProperty("itemUrl", "");
        json.addProperty("investAmount", amount);
        json.addProperty("investLimit", item.investLimit);
        json.addProperty("hitRate", 0.1);
        json.addProperty("investNum", all.size());
        json.addProperty("period", item.id);
        json.addProperty("lotteryTime", item.lotteryTime);
        json.addProperty("sales", item.readNum);
        json.addProperty("yieldPool", FeedsStore.round2(amount * item.estimateYield));
        json.addProperty("awardAmount", 0);
        json.addProperty("awardTime", item.lotteryTime);
        json.addProperty("status", 0);
        json.addProperty("taxRate", s.exitTaxRate());
        json.addProperty("createTime", item.publishTime);
        return json;
    }

    /** NNWalletInfo. */
    private static JsonObject walletJson(FeedsStore.Account account, int limit) {
        JsonObject json = new JsonObject();
        json.addProperty("amount", account.currency);
        json.addProperty("tokenTaxRate", 0.1);
        json.addProperty("surplusInvestToken", (int) Math.min(limit, account.currency));
        json.addProperty("pledgeTimeLen", 0);
        json.addProperty("investLimit", limit);
        return json;
    }

    /** NNInvestableGoods. */
    private static JsonObject goodsJson(Call c, FeedsStore s, FeedsStore.Goods goods, String scene) {
        JsonObject json = new JsonObject();
        json.addProperty("id", goods.investId);
        json.addProperty("status", goods.status);
        json.addProperty("listPicUrl", url(c, goods.picUrl));
        json.addProperty("name", goods.name);
        json.addProperty("discountPrice", goods.price);
        json.addProperty("originalPrice", goods.originalPrice);
        json.addProperty("yieldPool", goods.pool);
        json.addProperty("awardTime", goods.awardTime);
        json.addProperty("lotteryTime", goods.lotteryTime);
        json.addProperty("productId", goods.productId);
        json.addProperty("period", goods.period);
        json.addProperty("recId", "rec-" + goods.investId);
        json.addProperty("scene", scene != null ? "p_" + scene : "p_2");
        json.addProperty("commissions", goods.commissions);
        json.addProperty("investNum", s.goodsInvests(goods.investId, null).size());
        return json;
    }

    /** NNGoodsDetail. */
    private static JsonObject goodsDetailJson(Call c, FeedsStore s, FeedsStore.Goods goods) {
        String user = c.userOrGuest();
        JsonObject json = goodsJson(c, s, goods, null);
        JsonArray pics = new JsonArray();
        pics.add(url(c, goods.picUrl));
        json.add("picUrls", pics);
        json.addProperty("detailHtml", "<p>" + goods.name + "</p>");
        json.addProperty("investLimit", goods.investLimit);
        int stock = 0;
        for (FeedsStore.Sku sku : goods.skus) {
            stock += sku.stock;
        }
        json.addProperty("shareAmount", stock);
        double mine = 0;
        for (FeedsStore.GoodsInvest invest : s.goodsInvests(goods.investId, user)) {
            mine += invest.amount;
        }
        json.addProperty("investAmount", mine);
        json.addProperty("awardAmount", 0);
        json.addProperty("itemInvestAmount", mine);
        json.addProperty("surplusInvestToken", (int) Math.min(goods.investLimit, s.account(user).currency));
        json.addProperty("hitRate", goods.hitRate);
        json.addProperty("taxRate", goods.taxRate);
        json.addProperty("investNum", s.goodsInvests(goods.investId, null).size());
        json.addProperty("spuPrice", goods.price);
        json.addProperty("skuId", goods.skus.isEmpty() ? 0 : goods.skus.get(0).skuId);
        json.addProperty("stock", stock);
        JsonArray skus = new JsonArray();
        for (FeedsStore.Sku sku : goods.skus) {
            JsonObject item = new JsonObject();
            item.addProperty("skuId", sku.skuId);
            item.addProperty("channelPrice", sku.price);
            item.addProperty("displayString", sku.display);
            item.addProperty("picUrl", url(c, goods.picUrl));
            item.add("specvalue", GSON.toJsonTree(sku.specs));
            skus.add(item);
        }
        json.add("skus", skus);
        json.addProperty("channelMark", "yanxuan");
        json.addProperty("cps", false);
        json.addProperty("purchaseStatus", 0);
        json.addProperty("investStatus", 1);
        json.addProperty("detailUrl", url(c, "bsm-h5/?goods=" + goods.productId));
        json.addProperty("createTime", goods.lotteryTime - 7 * 24 * 3600_000L);
        json.add("investors", page(goodsUsers(s, s.goodsInvests(goods.investId, null)), 0, 5));
        return json;
    }

    private static JsonArray goodsUsers(FeedsStore s, List<FeedsStore.GoodsInvest> invests) {
        JsonArray list = new JsonArray();
        for (FeedsStore.GoodsInvest invest : invests) {
            FeedsStore.Account account = s.account(invest.userId);
            JsonObject json = new JsonObject();
            json.addProperty("userId", Math.abs(invest.userId.hashCode()));
            json.addProperty("nickName", account.nick);
            json.addProperty("iconUrl", account.avatar);
            json.addProperty("investAmount", invest.amount);
            json.addProperty("hitAmount", 0);
            json.addProperty("awardAmount", 0);
            json.addProperty("createTime", invest.createTime);
            json.addProperty("appUserId", invest.userId);
            list.add(json);
        }
        return list;
    }

    /** NNGoodsInvestHistory. */
    private static JsonObject goodsHistoryJson(Call c, FeedsStore s, FeedsStore.Goods goods, FeedsStore.GoodsInvest invest) {
        JsonObject json = new JsonObject();
        json.addProperty("id", invest.id);
        json.addProperty("listPicUrl", url(c, goods.picUrl));
        json.addProperty("name", goods.name);
        json.addProperty("discountPrice", String.valueOf(goods.price));
        json.addProperty("originalPrice", String.valueOf(goods.originalPrice));
        json.addProperty("yieldPool", goods.pool);
        json.addProperty("commissions", goods.commissions);
        json.addProperty("period", goods.period);
        json.addProperty("productId", goods.productId);
        json.addProperty("lotteryTime", goods.lotteryTime);
        json.addProperty("awardTime", goods.awardTime);
        json.addProperty("status", goods.status);
        json.addProperty("shareAmount", goods.skus.isEmpty() ? 0 : goods.skus.get(0).stock);
        json.addProperty("itemInvestAmount", invest.amount);
        json.addProperty("taxRate", goods.taxRate);
        json.addProperty("investAmount", invest.amount);
        json.addProperty("awardAmount", 0);
        json.addProperty("hitRate", goods.hitRate);
        json.addProperty("hitAmount", 0);
        json.addProperty("investNum", s.goodsInvests(goods.investId, null).size());
        return json;
    }

    private static JsonArray commentList(FeedsStore s, List<FeedsStore.Comment> list, String user) {
        JsonArray array = new JsonArray();
        for (FeedsStore.Comment comment : list) {
            array.add(commentJson(s, comment, user));
        }
        return array;
    }

    /** NNNewsCommentInfo (a reply added through info/add answers in the same form). */
    private static JsonObject commentJson(FeedsStore s, FeedsStore.Comment comment, String user) {
        JsonObject json = new JsonObject();
        json.addProperty("commentId", comment.id);
        json.addProperty("infoId", comment.infoId);
        json.addProperty("userName", comment.nick);
        json.addProperty("userId", comment.userId);
        json.addProperty("userface", comment.avatar);
        json.addProperty("content", comment.content);
        json.addProperty("commentTime", comment.time);
        json.addProperty("praiseCount", comment.likedBy.size());
        List<FeedsStore.Comment> replies = s.replies(comment.id);
        json.addProperty("replyCount", replies.size());
        json.addProperty("interactValue", replies.size() + comment.likedBy.size());
        JsonArray children = new JsonArray();
        for (FeedsStore.Comment reply : replies.subList(0, Math.min(2, replies.size()))) {
            children.add(replyJson(s, reply));
        }
        json.add("childComment", children);
        json.addProperty("pageNo", 1);
        json.addProperty("pageSize", PAGE);
        return json;
    }

    /** NNNewsCommentReply. */
    private static JsonObject replyJson(FeedsStore s, FeedsStore.Comment reply) {
        JsonObject json = new JsonObject();
        json.addProperty("commentId", reply.id);
        json.addProperty("infoId", reply.infoId);
        json.addProperty("content", reply.content);
        json.addProperty("commentFid", reply.rootId);
        json.addProperty("commentMid", reply.replyTo != null ? reply.replyTo.id : reply.rootId);
        json.addProperty("fromUserId", reply.userId);
        json.addProperty("fromUserName", reply.nick);
        json.addProperty("praiseCount", reply.likedBy.size());
        json.addProperty("fromUserface", reply.avatar);
        if (reply.replyTo != null) {
            json.addProperty("toUserName", reply.replyTo.nick);
            json.addProperty("toUserId", reply.replyTo.userId);
            json.addProperty("toUserface", reply.replyTo.avatar);
        }
        json.addProperty("isAuditFlag", false);
        json.addProperty("commentTime", reply.time);
        return json;
    }

    // ---- pages ----

    private static String articlePage(String id) {
        FeedsStore.News item = FeedsStore.get().news(id);
        String title = item != null ? escape(item.title) : "内容不存在";
        String body = item != null ? item.content : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String rulesPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>抢红包秘籍</title></head><body><h2>抢红包秘籍</h2><p>投入星钻参与内容和商品投资，开奖后按规则分配收益。</p></body></html>";
    }

    // ---- helpers ----

    private static FeedsStore.News need(FeedsStore s, String id) throws FeedsStore.FeedsError {
        FeedsStore.News item = s.news(id);
        if (item == null) {
            throw new FeedsStore.FeedsError(404, "内容不存在");
        }
        return item;
    }

    /** The index-th segment of the path ("/a/b/c": 0 is "a"). */
    private static String segment(String path, int index) {
        String[] parts = path.substring(1).split("/");
        return index < parts.length ? parts[index] : "";
    }

    private static JsonArray page(JsonArray all, int from, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        return raw == null ? new HashMap<>() : decodeForm(raw);
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    /** Passes a game invest call on to the game stand-in on the same host (/game/...). */
    private static void forwardToGame(HttpExchange exchange, String path) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        URL url = new URL("http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/game" + path + (query != null ? "?" + query : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        for (String header : new String[]{"Authorization", "Proxy-Authorization", "Content-Type"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null) {
                connection.setRequestProperty(header, value);
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] answer = in != null ? readAll(in) : new byte[0];
        String authorization = connection.getHeaderField("Authorization");
        if (authorization != null) {
            exchange.getResponseHeaders().set("Authorization", authorization);
        }
        String type = connection.getContentType();
        send(exchange, code, type != null ? type : "application/json; charset=utf-8", answer);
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

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

}
