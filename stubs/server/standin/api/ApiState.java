// Stand-in of the app's API server (not the real server): the state it keeps in memory.
package standin.api;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> following = new HashMap<>();
    private final Map<String, Set<String>> blacklist = new HashMap<>();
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
        friends.clear();
        following.clear();
        blacklist.clear();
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

    public synchronized boolean isFriend(String a, String b) {
        return set(friends, a).contains(b);
    }

    public synchronized void addFriends(String a, String b) {
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    public synchronized void removeFriends(String a, String b) {
        set(friends, a).remove(b);
        set(friends, b).remove(a);
    }

    public synchronized List<String> friendsOf(String accid) {
        return new ArrayList<>(set(friends, accid));
    }

    public synchronized boolean isFollowing(String from, String to) {
        return set(following, from).contains(to);
    }

    public synchronized void follow(String from, String to) {
        set(following, from).add(to);
    }

    public synchronized void unfollow(String from, String to) {
        set(following, from).remove(to);
    }

    public synchronized List<String> followingOf(String accid) {
        return new ArrayList<>(set(following, accid));
    }

    public synchronized List<String> followersOf(String accid) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(accid)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** Whether owner has put other on the blacklist. */
    public synchronized boolean isBlocked(String owner, String other) {
        return set(blacklist, owner).contains(other);
    }

    public synchronized void setBlocked(String owner, String other, boolean blocked) {
        if (blocked) {
            set(blacklist, owner).add(other);
        } else {
            set(blacklist, owner).remove(other);
        }
    }

    public synchronized List<String> blacklistOf(String accid) {
        return new ArrayList<>(set(blacklist, accid));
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

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }
}
