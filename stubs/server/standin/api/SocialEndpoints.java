// Stand-in of the app's API server (not the real server): friends, follows, relation configs, sync, address books, recommendations and searches.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A friend application (/buddy/applyMsg) reaches the other account as a FriendApply system
 * message; /buddy/add accepts a pending application (or adds directly from a scene such as a QR
 * code, scene 1), makes both friends and follow each other, and tells the applicant (AddFriend).
 * Follows reach the followed account (FollowAdd / FollowDelete). /sync hands out the buddies,
 * relation configs and follows changed since the times the app sends.
 */
final class SocialEndpoints {
    static final int ALREADY_FRIEND = 824;
    static final int APPLY_NEED = 815;
    static final int FOUND_IN_PEER_BLACKLIST = 819;
    static final int SCENE_DIRECT = 1;
    static final long BIT_UNSEARCHABLE = 1L;

    /** Friend applications and reported address books, kept in the state's store "social". */
    static final class Social {
        /** Pending applications by applicant and target. */
        final Map<String, JsonObject> applications = new LinkedHashMap<>();
        /** Reported mobile numbers (digits) and their names, by reporting account. */
        final Map<String, Map<String, String>> addrBooks = new HashMap<>();
    }

    private SocialEndpoints() {
    }

    static Social social(ApiState state) {
        return state.store("social", Social::new);
    }

    static void install() {
        ApiServer.route("/buddy/applyMsg", call -> {
            ApiState.User me = call.user();
            ApiState.User to = call.state.existing(call.string("toAccid"));
            if (call.state.isFriend(me.accid, to.accid)) {
                throw new ApiError(ALREADY_FRIEND, "Already Friend");
            }
            if (call.state.isBlocked(to.accid, me.accid)) {
                throw new ApiError(FOUND_IN_PEER_BLACKLIST, "Found In Peer Blacklist");
            }
            long id = call.state.nextId();
            long time = ApiState.now();
            JsonObject info = new JsonObject();
            info.addProperty("creatorAccid", me.accid);
            info.addProperty("toAccid", to.accid);
            info.addProperty("msg", call.string("msg", ""));
            info.addProperty("scene", 0);
            info.addProperty("buddyAutoFollow", false);
            social(call.state).applications.put(me.accid + "/" + to.accid, info);
            SystemMessages.send(to.accid, SystemMessages.FRIEND_APPLY, me.accid, info, id);
            JsonObject result = new JsonObject();
            result.addProperty("time", time);
            result.addProperty("id", id);
            result.addProperty("creatorAccid", me.accid);
            return result;
        });
        ApiServer.route("/buddy/add", call -> {
            ApiState.User me = call.user();
            ApiState.User other = call.state.existing(call.string("fAccid"));
            int scene = (int) call.number("scene", 0);
            if (call.state.isFriend(me.accid, other.accid)) {
                throw new ApiError(ALREADY_FRIEND, "Already Friend");
            }
            JsonObject application = social(call.state).applications.remove(other.accid + "/" + me.accid);
            if (application == null && scene != SCENE_DIRECT) {
                throw new ApiError(APPLY_NEED, "Apply Need");
            }
            if (call.state.isBlocked(other.accid, me.accid)) {
                throw new ApiError(FOUND_IN_PEER_BLACKLIST, "Found In Peer Blacklist");
            }
            int sourceType = call.has("sourceType") ? parseInt(call.string("sourceType")) : 0;
            call.state.addFriends(me.accid, other.accid, sourceType, null);
            follow(call.state, me.accid, other.accid, false);
            follow(call.state, other.accid, me.accid, false);
            JsonObject info = new JsonObject();
            info.addProperty("creatorAccid", other.accid);
            info.addProperty("toAccid", other.accid);
            info.addProperty("msg", "");
            info.addProperty("scene", scene);
            info.addProperty("buddyAutoFollow", true);
            SystemMessages.send(other.accid, SystemMessages.ADD_FRIEND, me.accid, info, call.state.nextId());
            JsonObject result = new JsonObject();
            result.add("buddy", call.state.buddy(me.accid, other.accid).deepCopy());
            result.addProperty("buddyAutoFollow", true);
            return result;
        });
        ApiServer.route("/buddy/del", call -> {
            ApiState.User me = call.user();
            ApiState.User other = call.state.existing(call.string("fAccid"));
            call.state.removeFriends(me.accid, other.accid);
            JsonObject result = new JsonObject();
            JsonObject buddy = call.state.buddy(me.accid, other.accid);
            JsonObject buddyRev = call.state.buddy(other.accid, me.accid);
            if (buddy != null) {
                result.add("buddy", buddy.deepCopy());
            }
            if (buddyRev != null) {
                result.add("buddyRev", buddyRev.deepCopy());
            }
            result.addProperty("buddyAutoFollow", false);
            return result;
        });
        ApiServer.route("/follow/add", call -> {
            ApiState.User me = call.user();
            ApiState.User other = call.state.existing(call.string("fAccid"));
            if (other == me) {
                throw ApiError.invalid("can't follow oneself");
            }
            follow(call.state, me.accid, other.accid, true);
            if (call.has("alias")) {
                call.state.setAlias(me.accid, other.accid, call.string("alias"));
            }
            return null;
        });
        ApiServer.route("/follow/del", call -> {
            ApiState.User me = call.user();
            ApiState.User other = call.state.existing(call.string("fAccid"));
            if (call.state.isFollowing(me.accid, other.accid)) {
                call.state.unfollow(me.accid, other.accid);
                SystemMessages.send(other.accid, SystemMessages.FOLLOW_DELETE, me.accid,
                        call.state.followRecord(me.accid, other.accid), call.state.nextId());
            }
            return null;
        });
        ApiServer.route("/follow/getFollowCount", call -> {
            call.user();
            String accid = call.state.existing(call.string("reqAccid")).accid;
            JsonObject result = new JsonObject();
            result.addProperty("followingCount", call.state.followingOf(accid).size());
            result.addProperty("followerCount", call.state.followersOf(accid).size());
            result.addProperty("qpublicFollowingCount", 0);
            return result;
        });
        ApiServer.route("/follow/getFollowings", call -> {
            ApiState.User me = call.user();
            String accid = call.state.existing(call.string("reqAccid")).accid;
            return followPage(call, me, accid, call.state.followingOf(accid), true, "followings");
        });
        ApiServer.route("/follow/getFollowers", call -> {
            ApiState.User me = call.user();
            String accid = call.state.existing(call.string("reqAccid")).accid;
            return followPage(call, me, accid, call.state.followersOf(accid), false, "followers");
        });
        ApiServer.route("/relationConfig/add", call -> {
            ApiState.User me = call.user();
            JsonArray accids = call.array("fAccids");
            for (JsonElement e : accids) {
                String other = call.state.existing(e.getAsString()).accid;
                if (call.has("black")) {
                    call.state.setBlocked(me.accid, other, call.bool("black", false));
                }
                if (call.has("noDisturb")) {
                    call.state.setConfigBit(me.accid, other, ApiState.BIT_NO_DISTURB, call.bool("noDisturb", false));
                }
                if (call.has("alias")) {
                    call.state.setAlias(me.accid, other, call.string("alias"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("fAccids", accids);
            return result;
        });
        ApiServer.route("/sync", call -> {
            ApiState.User me = call.user();
            long now = ApiState.now();
            JsonObject result = new JsonObject();
            if (call.has("buddyTime")) {
                result.add("buddies", toArray(call.state.buddiesSince(me.accid, call.number("buddyTime", 0))));
                result.addProperty("buddyTime", now);
            }
            if (call.has("relationConfigTime")) {
                result.add("relationConfigs", toArray(call.state.relationConfigsSince(me.accid, call.number("relationConfigTime", 0))));
                result.addProperty("relationConfigTime", now);
            }
            if (call.has("followTime")) {
                result.add("follows", toArray(call.state.followsSince(me.accid, call.number("followTime", 0))));
                result.addProperty("followTime", now);
            }
            return result;
        });
        ApiServer.route("/addrbook/report", call -> {
            ApiState.User me = call.user();
            Map<String, String> book = social(call.state).addrBooks.computeIfAbsent(me.accid, k -> new LinkedHashMap<>());
            JsonArray infos = new JsonArray();
            for (JsonElement e : call.array("contacts")) {
                JsonObject contact = e.getAsJsonObject();
                if (!contact.has("mobile") || contact.get("mobile").isJsonNull()) {
                    continue;
                }
                String mobile = contact.get("mobile").getAsString();
                book.put(digits(mobile), contact.has("name") && !contact.get("name").isJsonNull() ? contact.get("name").getAsString() : null);
                ApiState.User user = userByDigits(call.state, digits(mobile));
                if (user != null && user != me) {
                    JsonObject info = UserEndpoints.info(call.state, user, me);
                    info.addProperty("mobile", mobile);
                    infos.add(info);
                }
            }
            JsonObject result = new JsonObject();
            result.add("userInfos", infos);
            return result;
        });
        ApiServer.route("/app/user/getRecommendUser", call -> {
            ApiState.User me = call.user();
            int num = (int) call.number("num", 20);
            JsonArray users = new JsonArray();
            for (String[] rec : recommend(call.state, me)) {
                if (users.size() >= num) {
                    break;
                }
                JsonObject item = new JsonObject();
                item.addProperty("accid", rec[0]);
                item.addProperty("reason", rec[1]);
                item.addProperty("alg", rec[2]);
                item.addProperty("recId", call.string("scene", "") + "-" + rec[0]);
                users.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("users", users);
            return result;
        });
        ApiServer.route("/ncs/simpleQueryUser", call -> {
            ApiState.User me = call.user();
            String keyword = call.string("keyword", "").trim();
            List<ApiState.User> found = new ArrayList<>();
            if (!keyword.isEmpty()) {
                for (ApiState.User user : call.state.users()) {
                    if (user == me || (UserEndpoints.bits(user) & BIT_UNSEARCHABLE) != 0) {
                        continue;
                    }
                    String nick = user.nick();
                    String bid = user.info.has("bid") ? user.info.get("bid").getAsString() : null;
                    if (keyword.equals(user.accid) || keyword.equalsIgnoreCase(bid)
                            || (user.mobile != null && digits(user.mobile).equals(digits(keyword)) && !digits(keyword).isEmpty())
                            || (nick != null && nick.contains(keyword))) {
                        found.add(user);
                    }
                }
            }
            return userList(call, me, found);
        });
        ApiServer.route("/ncs/simpleQueryFollow", call -> {
            ApiState.User me = call.user();
            String accid = call.state.existing(call.string("keyword")).accid;
            List<String> accids = call.number("follow", 0) == 1 ? call.state.followingOf(accid) : call.state.followersOf(accid);
            List<ApiState.User> users = new ArrayList<>();
            for (String a : accids) {
                users.add(call.state.user(a));
            }
            return userList(call, me, users);
        });
    }

    /** Starts a follow; tells the followed account unless the follow comes with a friendship. */
    static void follow(ApiState state, String from, String to, boolean notify) {
        if (state.isFollowing(from, to)) {
            return;
        }
        state.follow(from, to);
        if (notify) {
            SystemMessages.send(to, SystemMessages.FOLLOW_ADD, from, state.followRecord(from, to), state.nextId());
        }
    }

    /** Tells the accounts whose reported address books hold the new user's number. */
    static void announceNewUser(ApiState state, ApiState.User user) {
        if (user.mobile == null) {
            return;
        }
        String mobile = digits(user.mobile);
        for (Map.Entry<String, Map<String, String>> e : social(state).addrBooks.entrySet()) {
            if (e.getValue().containsKey(mobile) && !e.getKey().equals(user.accid)) {
                JsonObject attach = UserEndpoints.info(state, user, state.user(e.getKey()));
                attach.addProperty("mobile", user.mobile);
                attach.addProperty("name", e.getValue().get(mobile));
                SystemMessages.send(e.getKey(), SystemMessages.ADDR_BOOK_NEW_USER, user.accid, attach, state.nextId());
            }
        }
    }

    static String digits(String mobile) {
        String d = mobile.replaceAll("[^0-9]", "");
        return d.startsWith("86") && d.length() == 13 ? d.substring(2) : d;
    }

    private static ApiState.User userByDigits(ApiState state, String digits) {
        for (ApiState.User user : state.users()) {
            if (user.mobile != null && digits(user.mobile).equals(digits)) {
                return user;
            }
        }
        return null;
    }

    /** {accid, reason, alg}: friends of friends first, then people whose number one reported, then others. */
    private static List<String[]> recommend(ApiState state, ApiState.User me) {
        Map<String, String[]> picks = new LinkedHashMap<>();
        for (String friend : state.friendsOf(me.accid)) {
            for (String fof : state.friendsOf(friend)) {
                picks.putIfAbsent(fof, new String[]{fof, "共同好友", "friend"});
            }
        }
        Map<String, String> book = social(state).addrBooks.getOrDefault(me.accid, new HashMap<String, String>());
        for (ApiState.User user : state.users()) {
            if (user.mobile != null && book.containsKey(digits(user.mobile))) {
                picks.putIfAbsent(user.accid, new String[]{user.accid, "通讯录好友", "addrbook"});
            }
        }
        for (ApiState.User user : state.users()) {
            picks.putIfAbsent(user.accid, new String[]{user.accid, "推荐用户", "new"});
        }
        List<String[]> list = new ArrayList<>();
        for (String[] pick : picks.values()) {
            if (!pick[0].equals(me.accid) && !state.isFriend(me.accid, pick[0])
                    && !state.isBlocked(me.accid, pick[0])) {
                list.add(pick);
            }
        }
        return list;
    }

    private static JsonObject followPage(ApiCall call, ApiState.User me, String accid, List<String> accids,
                                         boolean followings, String key) {
        long count = call.number("count", 20);
        long maxTime = call.number("maxTime", 0);
        if (maxTime <= 0) {
            maxTime = Long.MAX_VALUE;
        }
        JsonArray items = new JsonArray();
        JsonArray infos = new JsonArray();
        long last = 0;
        boolean more = false;
        for (String other : accids) {
            String follower = followings ? accid : other;
            String followed = followings ? other : accid;
            long time = call.state.followTime(follower, followed);
            if (time >= maxTime) {
                continue;
            }
            if (items.size() >= count) {
                more = true;
                break;
            }
            JsonObject item = call.state.followRecord(follower, followed).deepCopy();
            // Each item shows the list's owner as "accid" and the other account as "fAccid", as
            // the app pairs them with their user infos.
            item.addProperty("accid", accid);
            item.addProperty("fAccid", other);
            items.add(item);
            infos.add(UserEndpoints.info(call.state, call.state.user(other), me));
            last = time;
        }
        JsonObject result = new JsonObject();
        result.add(key, items);
        result.addProperty("nextMaxTime", more ? last : 0);
        result.add("userInfos", infos);
        return result;
    }

    private static JsonObject userList(ApiCall call, ApiState.User me, List<ApiState.User> users) {
        long offset = call.number("offset", 0);
        long length = call.number("length", 20);
        JsonArray list = new JsonArray();
        for (int i = (int) offset; i < users.size() && list.size() < length; i++) {
            ApiState.User user = users.get(i);
            if (user == null) {
                continue;
            }
            JsonObject info = UserEndpoints.info(call.state, user, me);
            info.addProperty("isfollow", call.state.isFollowing(me.accid, user.accid));
            list.add(info);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
