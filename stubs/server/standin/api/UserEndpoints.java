// Stand-in of the app's API server (not the real server): user info, settings and account flags.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /user/* of the core requests. A user's info is the JSON that the app's UserInfo reads; bits
 * hold the account flags (1: not searchable).
 */
public final class UserEndpoints {
    /** Keys of User.data. */
    static final String BIND = "bind";
    static final String MASTER = "master";
    static final String CONTENT_ACCOUNT = "contentAccount";
    static final String REAL_NAME = "realName";
    static final String CONF = "conf";
    static final String NICK_CHANGED = "nickChanged";

    static final long BIT_UNSEARCHABLE = 1L;
    static final int NOT_MODIFIED = 841;
    /** Days between two changes of the nickname. */
    static final long NICK_INTERVAL_DAYS = 30;

    private static final String[] UPDATABLE = {"icon", "nick", "intro", "gender", "birthDate", "marriage", "openFlag"};

    private UserEndpoints() {
    }

    /** The info of user as viewer sees it. */
    public static JsonObject info(ApiState state, ApiState.User user, ApiState.User viewer) {
        return user.info.deepCopy();
    }

    /** {"userInfo": info}. */
    static JsonObject wrapped(ApiState state, ApiState.User user, ApiState.User viewer) {
        JsonObject result = new JsonObject();
        result.add("userInfo", info(state, user, viewer));
        return result;
    }

    static long bits(ApiState.User user) {
        return user.info.get("bits").getAsLong();
    }

    static void touch(ApiState.User user) {
        user.info.addProperty("updateTime", ApiState.now());
    }

    static void install() {
        ApiServer.route("/user/getUserInfo", call -> {
            ApiState.User viewer = call.user();
            return wrapped(call.state, call.state.existing(call.string("accid")), viewer);
        });
        ApiServer.route("/user/getUserInfoList", call -> {
            ApiState.User viewer = call.user();
            JsonArray list = new JsonArray();
            for (JsonElement accid : call.array("accids")) {
                ApiState.User user = call.state.user(accid.getAsString());
                if (user != null) {
                    list.add(info(call.state, user, viewer));
                }
            }
            JsonObject result = new JsonObject();
            result.add("userInfoList", list);
            return result;
        });
        ApiServer.route("/user/update", call -> {
            ApiState.User user = call.user();
            if (call.has("nick") && !call.string("nick").equals(user.nick())) {
                if (user.nick() != null && !nickModifiable(user)) {
                    throw new ApiError(ApiError.INVALID, "Invalid");
                }
                user.data.put(NICK_CHANGED, ApiState.now());
            }
            for (String field : UPDATABLE) {
                if (call.has(field)) {
                    user.info.add(field, call.params.get(field).deepCopy());
                }
            }
            touch(user);
            return info(call.state, user, user);
        });
        ApiServer.route("/user/isNickModifiable", call -> {
            ApiState.User user = call.user();
            JsonObject result = new JsonObject();
            result.addProperty("modifiable", nickModifiable(user));
            result.addProperty("intervalDays", NICK_INTERVAL_DAYS);
            return result;
        });
        ApiServer.route("/user/conf", call -> call.state.data(call.user(), CONF, JsonObject::new));
        ApiServer.route("/user/setBitsWithConfig", call -> {
            ApiState.User user = call.user();
            long bits = bits(user);
            if (call.has("unsearchable")) {
                long next = call.bool("unsearchable", false) ? bits | BIT_UNSEARCHABLE : bits & ~BIT_UNSEARCHABLE;
                if (next == bits) {
                    throw new ApiError(NOT_MODIFIED, "Not Modify");
                }
                user.info.addProperty("bits", next);
                touch(user);
            }
            return wrapped(call.state, user, user);
        });
        ApiServer.route("/user/setUserBid", call -> {
            ApiState.User user = call.user();
            String bid = call.string("bid");
            if (user.info.has("bid")) {
                // The id is chosen once.
                throw new ApiError(ApiError.DUPLICATE, "DUPLICATE");
            }
            for (ApiState.User other : call.state.users()) {
                if (other.info.has("bid") && other.info.get("bid").getAsString().equalsIgnoreCase(bid)) {
                    throw new ApiError(ApiError.USER_ALREADY_EXISTS, "User Already Exists");
                }
            }
            user.info.addProperty("bid", bid);
            touch(user);
            return info(call.state, user, user);
        });
        ApiServer.route("/user/getInviter", call -> {
            Object inviter = call.user().data.get(InviteEndpoints.INVITER);
            ApiState.User user = inviter != null ? call.state.user((String) inviter) : null;
            return user != null ? wrapped(call.state, user, call.user()) : new JsonObject();
        });
    }

    private static boolean nickModifiable(ApiState.User user) {
        Object changed = user.data.get(NICK_CHANGED);
        return changed == null || ApiState.now() - (Long) changed >= NICK_INTERVAL_DAYS * 24L * 3600_000L;
    }
}
