// Stand-in of the app's API server (not the real server): the state it keeps in memory.
package standin.api;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Accounts, their tokens, user info and the relations between them (friends, follows,
 * blacklists), shared by every endpoint class. ApiServer runs each call while holding this
 * object's lock, so endpoints need no locking of their own; tests and other stand-ins calling in
 * from outside synchronize on get() (the public methods here do).
 */
public final class ApiState {
    private static final ApiState INSTANCE = new ApiState();
    private static final SecureRandom random = new SecureRandom();

    /** One account. info is the user info as the app's UserInfo reads it (accid, nick, ...). */
    public static final class User {
        public final String accid;
        public final String mobile;
        public final long createTime;
        public String token;
        public String nimToken;
        public final JsonObject info = new JsonObject();
        /** Per-user values of other endpoint groups, by name (settings, profile items, ...). */
        public final Map<String, Object> data = new HashMap<>();

        User(String accid, String mobile, long createTime) {
            this.accid = accid;
            this.mobile = mobile;
            this.createTime = createTime;
        }

        public String nick() {
            return info.has("nick") && !info.get("nick").isJsonNull() ? info.get("nick").getAsString() : null;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> buddies = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> configs = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> follows = new HashMap<>();
    private long lastTick;
    private final Map<String, Object> stores = new HashMap<>();
    private long nextAccid = 100001;
    private long nextId = 1;

    private ApiState() {
    }

    public static ApiState get() {
        return INSTANCE;
    }

    /** Drops every account, relation and store (tests). */
    public synchronized void reset() {
        users.clear();
        byMobile.clear();
        buddies.clear();
        configs.clear();
        follows.clear();
        lastTick = 0;
        stores.clear();
        nextAccid = 100001;
        nextId = 1;
    }

    /**
     * True when nimToken is the IM token that the API last issued to accid (login or
     * registration). The IM stand-in checks its logins with this.
     */
    public static boolean checkNimToken(String accid, String nimToken) {
        synchronized (INSTANCE) {
            User user = INSTANCE.users.get(accid);
            return user != null && nimToken != null && nimToken.equals(user.nimToken);
        }
    }

    // --- accounts

    /** A new account for mobile ("+86-138..." as the app formats it), with fresh tokens. */
    public synchronized User createUser(String mobile, String nick) {
        User user = new User(String.valueOf(nextAccid++), mobile, now());
        user.info.addProperty("accid", user.accid);
        if (nick != null) {
            user.info.addProperty("nick", nick);
        }
        user.info.addProperty("bits", 0L);
        user.info.addProperty("createTime", user.createTime);
        user.info.addProperty("updateTime", user.createTime);
        issueTokens(user);
        users.put(user.accid, user);
        if (mobile != null) {
            byMobile.put(mobile, user);
        }
        return user;
    }

    /** New API and IM tokens; the old ones stop working. */
    public synchronized void issueTokens(User user) {
        user.token = randomHex(16);
        user.nimToken = randomHex(16);
    }

    public synchronized User user(String accid) {
        return users.get(accid);
    }

    public synchronized User userByMobile(String mobile) {
        return byMobile.get(mobile);
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The user or ApiError ACCID_NOT_EXISTS. */
    public synchronized User existing(String accid) throws ApiError {
        User user = accid != null ? users.get(accid) : null;
        if (user == null) {
            throw new ApiError(ApiError.ACCID_NOT_EXISTS, "Accid Not Exists");
        }
        return user;
    }

    // --- relations
    //
    // Kept as the records that /sync hands out, one per owner and other account, each with its
    // updateTime: buddies (flag 0 a friend, 2 deleted), relation configs (bits 1 blocked, 2 no
    // disturb; alias) and follows (flag 1 following, 2 not).

    public static final int BUDDY_FRIEND = 0;
    public static final int BUDDY_DELETED = 2;
    public static final long BIT_BLOCKED = 1L;
    public static final long BIT_NO_DISTURB = 2L;
    public static final int FOLLOWING = 1;
    public static final int NOT_FOLLOWING = 2;

    /** The buddy record of owner for other, or null. */
    public synchronized JsonObject buddy(String owner, String other) {
        return records(buddies, owner).get(other);
    }

    /** The relation config of owner for other, or null. */
    public synchronized JsonObject relationConfig(String owner, String other) {
        return records(configs, owner).get(other);
    }

    /** The follow record of owner for other, or null. */
    public synchronized JsonObject followRecord(String owner, String other) {
        return records(follows, owner).get(other);
    }

    /** Records of owner changed after since (buddies, relation configs or follows). */
    public synchronized List<JsonObject> buddiesSince(String owner, long since) {
        return since(records(buddies, owner), since);
    }

    public synchronized List<JsonObject> relationConfigsSince(String owner, long since) {
        return since(records(configs, owner), since);
    }

    public synchronized List<JsonObject> followsSince(String owner, long since) {
        return since(records(follows, owner), since);
    }

    public synchronized boolean isFriend(String a, String b) {
        JsonObject buddy = buddy(a, b);
        return buddy != null && buddy.get("flag").getAsInt() != BUDDY_DELETED;
    }

    /** Makes a and b friends of each other, from a's side with the given source. */
    public synchronized void addFriends(String a, String b, int sourceType, String source) {
        putBuddy(a, b, BUDDY_FRIEND, sourceType, source);
        putBuddy(b, a, BUDDY_FRIEND, sourceType, source);
    }

    public synchronized void addFriends(String a, String b) {
        addFriends(a, b, 0, null);
    }

    public synchronized void removeFriends(String a, String b) {
        if (buddy(a, b) != null) {
            putBuddy(a, b, BUDDY_DELETED, 0, null);
        }
        if (buddy(b, a) != null) {
            putBuddy(b, a, BUDDY_DELETED, 0, null);
        }
    }

    public synchronized List<String> friendsOf(String accid) {
        List<String> list = new ArrayList<>();
        for (JsonObject buddy : records(buddies, accid).values()) {
            if (buddy.get("flag").getAsInt() != BUDDY_DELETED) {
                list.add(buddy.get("fAccid").getAsString());
            }
        }
        return list;
    }

    public synchronized boolean isFollowing(String from, String to) {
        JsonObject follow = followRecord(from, to);
        return follow != null && follow.get("flag").getAsInt() == FOLLOWING;
    }

    public synchronized void follow(String from, String to) {
        putFollow(from, to, FOLLOWING);
    }

    public synchronized void unfollow(String from, String to) {
        if (followRecord(from, to) != null) {
            putFollow(from, to, NOT_FOLLOWING);
        }
    }

    /** Whom accid follows, the latest first. */
    public synchronized List<String> followingOf(String accid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject follow : records(follows, accid).values()) {
            if (follow.get("flag").getAsInt() == FOLLOWING) {
                list.add(follow);
            }
        }
        return accidsByFollowTime(list, "fAccid");
    }

    /** Who follows accid, the latest first. */
    public synchronized List<String> followersOf(String accid) {
        List<JsonObject> list = new ArrayList<>();
        for (Map<String, JsonObject> owned : follows.values()) {
            JsonObject follow = owned.get(accid);
            if (follow != null && follow.get("flag").getAsInt() == FOLLOWING) {
                list.add(follow);
            }
        }
        return accidsByFollowTime(list, "accid");
    }

    /** The time accid started to follow other, or 0. */
    public synchronized long followTime(String accid, String other) {
        JsonObject follow = followRecord(accid, other);
        return follow != null ? follow.get("followTime").getAsLong() : 0;
    }

    /** Whether owner has put other on the blacklist. */
    public synchronized boolean isBlocked(String owner, String other) {
        JsonObject config = relationConfig(owner, other);
        return config != null && (config.get("bits").getAsLong() & BIT_BLOCKED) != 0;
    }

    public synchronized void setBlocked(String owner, String other, boolean blocked) {
        setConfigBit(owner, other, BIT_BLOCKED, blocked);
    }

    public synchronized List<String> blacklistOf(String accid) {
        List<String> list = new ArrayList<>();
        for (JsonObject config : records(configs, accid).values()) {
            if ((config.get("bits").getAsLong() & BIT_BLOCKED) != 0) {
                list.add(config.get("fAccid").getAsString());
            }
        }
        return list;
    }

    public synchronized void setConfigBit(String owner, String other, long bit, boolean on) {
        JsonObject config = configRecord(owner, other);
        long bits = config.get("bits").getAsLong();
        config.addProperty("bits", on ? bits | bit : bits & ~bit);
        touch(config);
    }

    public synchronized void setAlias(String owner, String other, String alias) {
        JsonObject config = configRecord(owner, other);
        config.addProperty("alias", alias);
        touch(config);
    }

    private void putBuddy(String owner, String other, int flag, int sourceType, String source) {
        JsonObject buddy = records(buddies, owner).get(other);
        long now = tick();
        if (buddy == null) {
            buddy = new JsonObject();
            buddy.addProperty("accid", owner);
            buddy.addProperty("fAccid", other);
            buddy.addProperty("bits", 0L);
            buddy.addProperty("createTime", now);
            records(buddies, owner).put(other, buddy);
        }
        buddy.addProperty("flag", flag);
        buddy.addProperty("sourceType", sourceType);
        if (source != null) {
            buddy.addProperty("source", source);
        }
        buddy.addProperty("updateTime", now);
    }

    private void putFollow(String owner, String other, int flag) {
        JsonObject follow = records(follows, owner).get(other);
        long now = tick();
        if (follow == null) {
            follow = new JsonObject();
            follow.addProperty("accid", owner);
            follow.addProperty("fAccid", other);
            follow.addProperty("bits", 0L);
            follow.addProperty("createTime", now);
            records(follows, owner).put(other, follow);
        }
        if (flag == FOLLOWING) {
            follow.addProperty("followTime", now);
        } else if (!follow.has("followTime")) {
            follow.addProperty("followTime", 0L);
        }
        follow.addProperty("flag", flag);
        follow.addProperty("updateTime", now);
    }

    private JsonObject configRecord(String owner, String other) {
        JsonObject config = records(configs, owner).get(other);
        if (config == null) {
            long now = tick();
            config = new JsonObject();
            config.addProperty("accid", owner);
            config.addProperty("fAccid", other);
            config.addProperty("bits", 0L);
            config.addProperty("createTime", now);
            config.addProperty("updateTime", now);
            records(configs, owner).put(other, config);
        }
        return config;
    }

    private void touch(JsonObject record) {
        record.addProperty("updateTime", tick());
    }

    /** A time stamp later than any handed out before, so sync times never tie. */
    private long tick() {
        long now = Math.max(now(), lastTick + 1);
        lastTick = now;
        return now;
    }

    private static List<String> accidsByFollowTime(List<JsonObject> list, String key) {
        list.sort((x, y) -> Long.compare(y.get("followTime").getAsLong(), x.get("followTime").getAsLong()));
        List<String> accids = new ArrayList<>();
        for (JsonObject follow : list) {
            accids.add(follow.get(key).getAsString());
        }
        return accids;
    }

    private static List<JsonObject> since(Map<String, JsonObject> records, long since) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records.values()) {
            if (record.get("updateTime").getAsLong() > since) {
                list.add(record.deepCopy());
            }
        }
        return list;
    }

    private static Map<String, JsonObject> records(Map<String, Map<String, JsonObject>> map, String owner) {
        Map<String, JsonObject> records = map.get(owner);
        if (records == null) {
            records = new LinkedHashMap<>();
            map.put(owner, records);
        }
        return records;
    }

    // --- other endpoint groups

    /**
     * The state object of an endpoint group (feeds, coins...), made by factory on first use and
     * dropped by reset().
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T store(String name, Supplier<T> factory) {
        Object store = stores.get(name);
        if (store == null) {
            store = factory.get();
            stores.put(name, store);
        }
        return (T) store;
    }

    /** Per-user value of an endpoint group, made by factory on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T data(User user, String name, Supplier<T> factory) {
        Object value = user.data.get(name);
        if (value == null) {
            value = factory.get();
            user.data.put(name, value);
        }
        return (T) value;
    }

    /** A new id, unique in this state (server ids of items, messages...). */
    public synchronized long nextId() {
        return nextId++;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A code of digits, e.g. an SMS code. */
    public static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
