// Stand-in of the app's API server (not the real server): the feeds, likes, comments, reposts and
// feed messages that the feed endpoints keep in memory.
package standin.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every feed event (post tier 1, repost 2, comment 101, like 102) by id, and per user the feed
 * messages (the likes, comments and reposts that others made on the user's posts) and the read
 * times of /feed/sync. Who sees a post follows its privilege: 0 everyone, 1 the author's friends,
 * 2 only the author.
 */
public final class FeedStore {
    public static final int TIER_POST = 1;
    public static final int TIER_REPOST = 2;
    public static final int TIER_COMMENT = 101;
    public static final int TIER_LIKE = 102;
    /** The app's SystemMessageType.TimeLineNotify. */
    static final int TIME_LINE_NOTIFY = 22;

    /** One event as FeedEntity reads it. */
    public static final class Event {
        public String account;
        public long eventId;
        public long eventTime;
        public int eventTier;
        public int eventType;
        public long privilege;
        public long correlation;
        public long parent;
        public long origin;
        public String correlationAccount;
        public String parentAccount;
        public String originAccount;
        public long deleteTime;
        public String content = "{}";
        public double lat;
        public double lon;
        public String country;
        public String province;
        public String city;
        public String address;

        public boolean deleted() {
            return deleteTime > 0;
        }

        public boolean isPost() {
            return eventTier == TIER_POST || eventTier == TIER_REPOST;
        }

        public JsonObject json() {
            return ApiServer.gson().toJsonTree(this).getAsJsonObject();
        }

        /** The text and media of the content JSON; blank when both are empty. */
        boolean blank() {
            try {
                JsonObject c = new JsonParser().parse(content).getAsJsonObject();
                boolean noText = !c.has("text") || c.get("text").getAsString().trim().isEmpty();
                boolean noMedia = !c.has("media") || c.getAsJsonArray("media").size() == 0;
                boolean noArticle = !c.has("url") && !c.has("title");
                return noText && noMedia && noArticle;
            } catch (RuntimeException e) {
                return true;
            }
        }
    }

    /** Newest first; equal times by id. */
    public static final Comparator<Event> NEWEST_FIRST = (a, b) -> a.eventTime != b.eventTime
            ? Long.compare(b.eventTime, a.eventTime) : Long.compare(b.eventId, a.eventId);

    final Map<Long, Event> events = new LinkedHashMap<>();
    /** Messages per receiving account, in arrival order. */
    final Map<String, List<Event>> messages = new HashMap<>();
    final Map<String, Long> feedsReadTime = new HashMap<>();
    final Map<String, Long> messagesReadTime = new HashMap<>();
    /** Ids of recommended posts already handed to each account since its last reset. */
    final Map<String, List<Long>> recommended = new HashMap<>();
    private long lastTime;

    /** The time of a new event: now, and always later than the event before it. */
    long nextTime() {
        lastTime = Math.max(ApiState.now(), lastTime + 1);
        return lastTime;
    }

    public Event event(long id) {
        return events.get(id);
    }

    /** Whether viewer may see the post (or the comment, like or repost under it). */
    public boolean canSee(ApiState state, String viewer, Event event) {
        Event post = event;
        if (!event.isPost() && event.parent != 0) {
            Event parent = events.get(event.parent);
            if (parent != null) {
                post = parent;
            }
        }
        if (post.account.equals(viewer)) {
            return true;
        }
        if (post.privilege == 0) {
            return true;
        }
        return post.privilege == 1 && state.isFriend(post.account, viewer);
    }

    /** The posts of the timeline of viewer: own posts and those of the accounts viewer follows or is friends with. */
    public List<Event> timeline(ApiState state, String viewer) {
        List<String> authors = new ArrayList<>(state.followingOf(viewer));
        authors.addAll(state.friendsOf(viewer));
        authors.add(viewer);
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.isPost() && !e.deleted() && authors.contains(e.account) && canSee(state, viewer, e)) {
                list.add(e);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    /** The live events under a post of one tier (likes, comments or reposts), newest first. */
    public List<Event> children(long postId, int tier) {
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.parent == postId && e.eventTier == tier && !e.deleted()) {
                list.add(e);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    public Event likeOf(long postId, String account) {
        for (Event e : children(postId, TIER_LIKE)) {
            if (e.account.equals(account)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Hands a message to account, unless the actor is that account, and tells its app through the
     * IM stand-in (a TimeLineNotify system message, on which the app syncs its feed messages).
     */
    void notify(String account, Event event) {
        if (account != null && !account.equals(event.account)) {
            messages.computeIfAbsent(account, k -> new ArrayList<>()).add(event);
            SystemMessages.send(account, TIME_LINE_NOTIFY, event.account, new JsonObject(), event.eventId);
        }
    }

    /** The first page of list after checkpoint (newest first), or from the start when the checkpoint is 0. */
    static List<Event> page(List<Event> list, long checkId, long checkTime, int count) {
        return page(list, false, checkId, checkTime, count);
    }

    /** The same for a list oldest first (ascending), whose page after checkpoint holds newer events. */
    static List<Event> page(List<Event> list, boolean ascending, long checkId, long checkTime, int count) {
        List<Event> page = new ArrayList<>();
        for (Event e : list) {
            int order = e.eventTime != checkTime ? Long.compare(e.eventTime, checkTime) : Long.compare(e.eventId, checkId);
            boolean after = checkId == 0 || (ascending ? order > 0 : order < 0);
            if (after) {
                page.add(e);
                if (page.size() >= count) {
                    break;
                }
            }
        }
        return page;
    }
}
