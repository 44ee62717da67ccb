// Stand-in of the RTC channel server (not the real server): channel info and members under /rtc.
package standin.rtc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Channels by name, each with its members. The engine (NRtc) posts JSON:
 * getChannelInfos.action {appKey, channelName, token, uid} joins and answers {code, cid, members};
 * members.action {channelName, uid} answers {code, members} and keeps the asker in the channel;
 * leave.action {channelName, uid} leaves. A member the app added stays while it keeps asking
 * (EXPIRE_MS); one added by a test through join() stays until leave(). An empty channel is removed.
 */
public final class RtcStandIn {
    public static final String PREFIX = "/rtc";
    static final long EXPIRE_MS = 5000;

    private static final Gson gson = new Gson();
    private static final AtomicLong nextCid = new AtomicLong(1000);
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();

    private static final class Channel {
        final long cid = nextCid.incrementAndGet();
        /** uid -> last time seen, or Long.MAX_VALUE for a member a test added. */
        final Map<Long, Long> members = new ConcurrentHashMap<>();
    }

    private RtcStandIn() {
    }

    public static void register(HttpServer host) {
        host.createContext(PREFIX + "/", RtcStandIn::serve);
    }

    /** A user (the peer in a test) joins the channel and stays until leave(). */
    public static void join(String channelName, long uid) {
        channel(channelName).members.put(uid, Long.MAX_VALUE);
    }

    public static void leave(String channelName, long uid) {
        Channel channel = channels.get(channelName);
        if (channel != null) {
            channel.members.remove(uid);
            if (channel.members.isEmpty()) {
                channels.remove(channelName);
            }
        }
    }

    /** Current members of the channel; empty for an unknown channel. */
    public static List<Long> members(String channelName) {
        Channel channel = channels.get(channelName);
        if (channel == null) {
            return new ArrayList<>();
        }
        expire(channel);
        return new ArrayList<>(channel.members.keySet());
    }

    public static void reset() {
        channels.clear();
    }

    private static Channel channel(String name) {
        return channels.computeIfAbsent(name, n -> new Channel());
    }

    private static void expire(Channel channel) {
        long now = System.currentTimeMillis();
        channel.members.values().removeIf(seen -> seen != Long.MAX_VALUE && now - seen > EXPIRE_MS);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String name = body.has("channelName") && !body.get("channelName").isJsonNull() ? body.get("channelName").getAsString() : "";
            long uid = body.has("uid") ? body.get("uid").getAsLong() : 0;
            if (name.isEmpty()) {
                answer.addProperty("code", 414);
            } else if (path.endsWith("/getChannelInfos.action")) {
                Channel channel = channel(name);
                if (!channel.members.containsKey(uid) || channel.members.get(uid) != Long.MAX_VALUE) {
                    channel.members.put(uid, System.currentTimeMillis());
                }
                expire(channel);
                answer.addProperty("code", 200);
                answer.addProperty("cid", channel.cid);
                answer.add("members", gson.toJsonTree(new ArrayList<>(channel.members.keySet())));
            } else if (path.endsWith("/members.action")) {
                Channel channel = channels.get(name);
                if (channel == null) {
                    answer.addProperty("code", 404);
                } else {
                    channel.members.computeIfPresent(uid, (k, seen) -> seen == Long.MAX_VALUE ? seen : System.currentTimeMillis());
                    expire(channel);
                    answer.addProperty("code", 200);
                    answer.add("members", gson.toJsonTree(new ArrayList<>(channel.members.keySet())));
                }
            } else if (path.endsWith("/leave.action")) {
                leave(name, uid);
                answer.addProperty("code", 200);
            } else {
                answer.addProperty("code", 404);
            }
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
