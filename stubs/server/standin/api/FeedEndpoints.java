// Stand-in of the app's API server (not the real server): the feed endpoints (/feed/*), as the
// requests of core/proto send and read them.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.api.FeedStore.Event;

/**
 * Posting, timelines, a user's history, recommendations, likes, comments, reposts, deletion and
 * the feed messages of the circle tab. State is a FeedStore in ApiState; who sees what follows
 * the privilege of each post and the follow and friend relations of ApiState.
 */
public final class FeedEndpoints {
    static final int FEED_BLANK = 900;
    static final int FEED_NOT_FOUND = 901;
    static final int FEED_PERMISSION_DENY = 902;
    static final int FEED_CORRELATION_ID_NOT_EXIST = 907;

    private FeedEndpoints() {
    }

    public static void register(HttpServer host) {
        ApiServer.register(host);
        ApiServer.route("/feed/post", call -> publish(call, FeedStore.TIER_POST));
        ApiServer.route("/feed/repost", call -> publish(call, FeedStore.TIER_REPOST));
        ApiServer.route("/feed/comment", call -> publish(call, FeedStore.TIER_COMMENT));
        ApiServer.route("/feed/like/add", call -> like(call, true));
        ApiServer.route("/feed/like/del", call -> like(call, false));
        ApiServer.route("/feed/delete", FeedEndpoints::delete);
        ApiServer.route("/feed/check", FeedEndpoints::check);
        ApiServer.route("/feed/history", FeedEndpoints::history);
        ApiServer.route("/feed/rec", FeedEndpoints::rec);
        ApiServer.route("/feed/getEvents", FeedEndpoints::getEvents);
        ApiServer.route("/feed/count", FeedEndpoints::feedCount);
        ApiServer.route("/feed/commentList", call -> children(call, FeedStore.TIER_COMMENT));
        ApiServer.route("/feed/likeList", call -> children(call, FeedStore.TIER_LIKE));
        ApiServer.route("/feed/repostList", call -> children(call, FeedStore.TIER_REPOST));
        ApiServer.route("/feed/sync", FeedEndpoints::sync);
        ApiServer.route("/feed/message/check", FeedEndpoints::messageCheck);
        ApiServer.route("/feed/message/delete", FeedEndpoints::messageDelete);
        ApiServer.route("/feed/message/empty", FeedEndpoints::messageEmpty);
    }

    public static FeedStore store(ApiState state) {
        return state.store("feed", FeedStore::new);
    }

    /** /feed/post, /feed/repost and /feed/comment: the event that EventRequest sends, answered with its id and time. */
    private static Object publish(ApiCall call, int tier) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        Event e = new Event();
        e.account = me.accid;
        e.eventTier = tier;
        e.eventType = (int) call.number("eventType", 1);
        e.privilege = call.number("privilege", 0);
        e.content = call.string("content", "{}");
        e.lat = call.has("lat") ? call.params.get("lat").getAsDouble() : 0;
        e.lon = call.has("lon") ? call.params.get("lon").getAsDouble() : 0;
        e.country = call.string("country", null);
        e.province = call.string("province", null);
        e.city = call.string("city", null);
        e.address = call.string("address", null);
        if (tier == FeedStore.TIER_POST && e.blank()) {
            throw new ApiError(FEED_BLANK, "FEED_BLANK");
        }
        Event parent = null;
        if (tier != FeedStore.TIER_POST) {
            parent = visible(call, store, call.number("parent", 0));
            e.parent = parent.eventId;
            e.parentAccount = parent.account;
            Event origin = parent.eventTier == FeedStore.TIER_REPOST && parent.origin != 0
                    ? store.event(parent.origin) : parent;
            e.origin = origin != null ? origin.eventId : parent.eventId;
            e.originAccount = origin != null ? origin.account : parent.account;
        }
        if (tier == FeedStore.TIER_COMMENT && call.number("correlation", 0) != 0) {
            Event target = store.event(call.number("correlation", 0));
            if (target == null || target.deleted() || target.parent != e.parent) {
                throw new ApiError(FEED_CORRELATION_ID_NOT_EXIST, "FEED_CORRELATION_ID_NOT_EXIST");
            }
            e.correlation = target.eventId;
            e.correlationAccount = target.account;
        }
        e.eventId = call.state.nextId();
        e.eventTime = store.nextTime();
        store.events.put(e.eventId, e);
        if (parent != null) {
            store.notify(parent.account, e);
            if (e.correlationAccount != null && !e.correlationAccount.equals(parent.account)) {
                store.notify(e.correlationAccount, e);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("eventId", e.eventId);
        result.addProperty("eventTime", e.eventTime);
        return result;
    }

    /** A live post or comment that the caller may see, or FEED_NOT_FOUND. */
    private static Event visible(ApiCall call, FeedStore store, long id) throws ApiError {
        Event e = store.event(id);
        if (e == null || e.deleted() || !store.canSee(call.state, call.user().accid, e)) {
            throw new ApiError(FEED_NOT_FOUND, "FEED_NOT_FOUND");
        }
        return e;
    }

    private static Object like(ApiCall call, boolean add) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        Event post = visible(call, store, call.number("eventId", 0));
        Event like = store.likeOf(post.eventId, me.accid);
        if (add && like == null) {
            like = new Event();
            like.account = me.accid;
            like.eventTier = FeedStore.TIER_LIKE;
            like.parent = post.eventId;
            like.origin = post.eventId;
            like.parentAccount = post.account;
            like.originAccount = post.account;
            like.eventId = call.state.nextId();
            like.eventTime = store.nextTime();
            store.events.put(like.eventId, like);
            store.notify(post.account, like);
        } else if (!add && like != null) {
            like.deleteTime = store.nextTime();
        }
        return new JsonObject();
    }

    /** /feed/delete: one answer per id; only the author, or the author of the post a comment is under, may delete. */
    private static Object delete(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        JsonArray values = new JsonArray();
        for (JsonElement id : call.array("eventIds")) {
            Event e = store.event(id.getAsLong());
            int code = 200;
            if (e == null || e.deleted()) {
                code = FEED_NOT_FOUND;
            } else {
                Event parent = e.parent != 0 ? store.event(e.parent) : null;
                boolean mayDelete = e.account.equals(me.accid)
                        || (e.eventTier == FeedStore.TIER_COMMENT && parent != null && parent.account.equals(me.accid));
                if (!mayDelete) {
                    code = FEED_PERMISSION_DENY;
                } else {
                    e.deleteTime = store.nextTime();
                }
            }
            JsonObject value = new JsonObject();
            value.addProperty("eventId", id.getAsLong());
            value.addProperty("errcode", code);
            value.addProperty("errmsg", code == 200 ? "" : "error");
            values.add(value);
        }
        JsonObject result = new JsonObject();
        result.add("value", values);
        return result;
    }

    /** /feed/check: a page of the caller's timeline older than lastCheck.stop, else lastCheck.start, else the newest. */
    private static Object check(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        JsonObject check = call.has("lastCheck") ? call.params.getAsJsonObject("lastCheck") : new JsonObject();
        JsonObject anchor = point(check, "stop");
        if (anchor.get("eventId").getAsLong() == 0) {
            anchor = point(check, "start");
        }
        List<Event> page = FeedStore.page(store.timeline(call.state, me.accid),
                anchor.get("eventId").getAsLong(), anchor.get("eventTime").getAsLong(), count(call));
        return eventList(call.state, store, me.accid, page, true);
    }

    private static JsonObject point(JsonObject parent, String name) {
        JsonObject p = parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : new JsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("eventId", p.has("eventId") ? p.get("eventId").getAsLong() : 0);
        out.addProperty("eventTime", p.has("eventTime") ? p.get("eventTime").getAsLong() : 0);
        return out;
    }

    private static int count(ApiCall call) {
        return (int) Math.max(1, call.number("count", 20));
    }

    /** /feed/history: the posts of one account that the caller may see, older than checkpoint. */
    private static Object history(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        String account = call.string("account");
        List<Event> posts = new ArrayList<>();
        for (Event e : store.events.values()) {
            if (e.isPost() && !e.deleted() && e.account.equals(account) && store.canSee(call.state, me.accid, e)) {
                posts.add(e);
            }
        }
        posts.sort(FeedStore.NEWEST_FIRST);
        JsonObject cp = point(call.params, "checkpoint");
        List<Event> page = FeedStore.page(posts, cp.get("eventId").getAsLong(), cp.get("eventTime").getAsLong(), count(call));
        return eventList(call.state, store, me.accid, page, true);
    }

    /** /feed/rec: public posts of other accounts not handed out yet since the last reset, numbered in recommendSequence. */
    private static Object rec(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        List<Long> served = store.recommended.computeIfAbsent(me.accid, k -> new ArrayList<>());
        if (call.number("reset", 0) == 1) {
            served.clear();
        }
        List<Event> candidates = new ArrayList<>();
        for (Event e : store.events.values()) {
            if (e.isPost() && !e.deleted() && e.privilege == 0 && !e.account.equals(me.accid)
                    && !served.contains(e.eventId)) {
                candidates.add(e);
            }
        }
        candidates.sort(FeedStore.NEWEST_FIRST);
        List<Event> page = candidates.subList(0, Math.min(count(call), candidates.size()));
        JsonObject result = eventList(call.state, store, me.accid, page, true);
        JsonArray events = result.getAsJsonArray("events");
        for (JsonElement element : events) {
            served.add(element.getAsJsonObject().get("eventId").getAsLong());
            JsonObject rec = element.getAsJsonObject();
            rec.addProperty("alg", "standin");
            rec.addProperty("reason", "");
            rec.addProperty("recommendSequence", served.size());
        }
        return result;
    }

    /** /feed/getEvents: the events asked for that the caller may see; deleted ones carry their deleteTime. */
    private static Object getEvents(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        List<Event> list = new ArrayList<>();
        for (JsonElement id : call.array("eventIds")) {
            Event e = store.event(id.getAsLong());
            if (e != null && store.canSee(call.state, me.accid, e)) {
                list.add(e);
            }
        }
        return eventList(call.state, store, me.accid, list, false);
    }

    private static Object feedCount(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        String account = call.string("account");
        int n = 0;
        for (Event e : store.events.values()) {
            if (e.isPost() && !e.deleted() && e.account.equals(account) && store.canSee(call.state, me.accid, e)) {
                n++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("feedCount", n);
        return result;
    }

    /**
     * /feed/commentList, /feed/likeList, /feed/repostList: a page of the events under a post,
     * oldest first after the checkpoint for orderType 0, else newest first before it.
     */
    private static Object children(ApiCall call, int tier) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        Event post = visible(call, store, call.number("eventId", 0));
        JsonObject cp = point(call.params, "checkpoint");
        List<Event> all = store.children(post.eventId, tier);
        if (call.number("orderType", 1) == 0) {
            Collections.reverse(all);
        }
        List<Event> page = FeedStore.page(all, call.number("orderType", 1) == 0,
                cp.get("eventId").getAsLong(), cp.get("eventTime").getAsLong(), count(call));
        JsonObject result = new JsonObject();
        result.add("events", jsonOf(page));
        result.add("users", users(call.state, page));
        return result;
    }

    /** /feed/sync: whether the timeline has posts and the caller has messages newer than the saved read times. */
    private static Object sync(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        JsonObject result = new JsonObject();
        long now = ApiState.now();
        if (call.has("hasNewFeeds")) {
            long readTime = store.feedsReadTime.getOrDefault(me.accid, 0L);
            boolean hasNew = false;
            for (Event e : store.timeline(call.state, me.accid)) {
                if (e.eventTime > readTime && !e.account.equals(me.accid)) {
                    hasNew = true;
                    break;
                }
            }
            JsonObject feeds = new JsonObject();
            feeds.addProperty("value", hasNew);
            result.add("hasNewFeeds", feeds);
            if (saveReadTime(call, "hasNewFeeds")) {
                store.feedsReadTime.put(me.accid, now);
            }
        }
        if (call.has("hasNewMessages")) {
            long readTime = store.messagesReadTime.getOrDefault(me.accid, 0L);
            List<Event> fresh = new ArrayList<>();
            for (Event e : store.messages.getOrDefault(me.accid, Collections.<Event>emptyList())) {
                if (e.eventTime > readTime) {
                    fresh.add(e);
                }
            }
            fresh.sort(FeedStore.NEWEST_FIRST);
            JsonObject messages = new JsonObject();
            messages.addProperty("value", !fresh.isEmpty());
            if (!fresh.isEmpty()) {
                messages.add("events", jsonOf(fresh));
                messages.add("users", users(call.state, fresh));
            }
            result.add("hasNewMessages", messages);
            if (saveReadTime(call, "hasNewMessages")) {
                store.messagesReadTime.put(me.accid, now);
            }
        }
        return result;
    }

    private static boolean saveReadTime(ApiCall call, String section) {
        JsonElement e = call.params.get(section);
        return e != null && e.isJsonObject() && e.getAsJsonObject().has("saveReadTime")
                && e.getAsJsonObject().get("saveReadTime").getAsBoolean();
    }

    /** /feed/message/check: the caller's messages older than checkpoint, newest first. */
    private static Object messageCheck(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        List<Event> all = new ArrayList<>(store.messages.getOrDefault(me.accid, Collections.<Event>emptyList()));
        all.sort(FeedStore.NEWEST_FIRST);
        JsonObject cp = point(call.params, "checkpoint");
        List<Event> page = FeedStore.page(all, cp.get("eventId").getAsLong(), cp.get("eventTime").getAsLong(), count(call));
        JsonObject result = new JsonObject();
        result.add("events", jsonOf(page));
        result.add("users", users(call.state, page));
        return result;
    }

    private static Object messageDelete(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        FeedStore store = store(call.state);
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement id : call.array("eventIds")) {
            ids.add(id.getAsLong());
        }
        List<Event> mine = store.messages.get(me.accid);
        if (mine != null) {
            mine.removeIf(e -> ids.contains(e.eventId));
        }
        return null;
    }

    private static Object messageEmpty(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        store(call.state).messages.remove(me.accid);
        return null;
    }

    /**
     * The answer of the list requests (EventListBase): the events, their authors and the accounts
     * that liked or commented, the likes (userLikes), the counts (eventStats), the posts that
     * reposts go back to (originEvents) and, with attach, up to 10 likes and comments per event.
     */
    static JsonObject eventList(ApiState state, FeedStore store, String viewer, List<Event> list, boolean attach) {
        List<Event> people = new ArrayList<>(list);
        JsonArray userLikes = new JsonArray();
        JsonArray stats = new JsonArray();
        JsonArray origins = new JsonArray();
        JsonArray likeList = new JsonArray();
        JsonArray commentList = new JsonArray();
        for (Event e : list) {
            List<Event> likes = store.children(e.eventId, FeedStore.TIER_LIKE);
            List<Event> comments = store.children(e.eventId, FeedStore.TIER_COMMENT);
            for (Event like : likes) {
                userLikes.add(like.json());
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("eventId", e.eventId);
            stat.addProperty("repostCount", store.children(e.eventId, FeedStore.TIER_REPOST).size());
            stat.addProperty("commentCount", comments.size());
            stat.addProperty("likeCount", likes.size());
            stats.add(stat);
            if (e.eventTier == FeedStore.TIER_REPOST) {
                for (long id : new LinkedHashSet<>(java.util.Arrays.asList(e.parent, e.origin))) {
                    Event origin = store.event(id);
                    if (origin != null && store.canSee(state, viewer, origin)) {
                        origins.add(origin.json());
                        people.add(origin);
                    }
                }
            }
            if (attach) {
                for (Event like : likes.subList(0, Math.min(10, likes.size()))) {
                    likeList.add(like.json());
                    people.add(like);
                }
                for (Event comment : comments.subList(0, Math.min(10, comments.size()))) {
                    commentList.add(comment.json());
                    people.add(comment);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("events", jsonOf(list));
        result.add("users", users(state, people));
        result.add("userLikes", userLikes);
        result.add("eventStats", stats);
        result.add("originEvents", origins);
        if (attach) {
            JsonObject attachments = new JsonObject();
            attachments.add("likeList", likeList);
            attachments.add("commentList", commentList);
            result.add("attach", attachments);
        }
        return result;
    }

    static JsonArray jsonOf(List<Event> list) {
        JsonArray array = new JsonArray();
        for (Event e : list) {
            array.add(e.json());
        }
        return array;
    }

    /** FeedUser JSON (accid, nick, icon) of the accounts that made the events and those they answer. */
    static JsonArray users(ApiState state, List<Event> list) {
        Set<String> accids = new LinkedHashSet<>();
        for (Event e : list) {
            accids.add(e.account);
            if (e.correlationAccount != null) {
                accids.add(e.correlationAccount);
            }
        }
        JsonArray users = new JsonArray();
        for (String accid : accids) {
            ApiState.User u = state.user(accid);
            if (u == null) {
                continue;
            }
            JsonObject user = new JsonObject();
            user.addProperty("accid", accid);
            user.add("nick", u.info.get("nick"));
            user.add("icon", u.info.get("icon"));
            users.add(user);
        }
        return users;
    }
}
