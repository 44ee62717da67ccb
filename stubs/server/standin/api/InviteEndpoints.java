// Stand-in of the app's API server (not the real server): invite codes.
package standin.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each user has one invite code; registering with it records the inviter (User.data INVITER).
 */
public final class InviteEndpoints {
    static final String INVITER = "inviter";
    private static final String CODE = "inviteCode";

    private InviteEndpoints() {
    }

    /** The accid whose invite code this is, or ApiError BAD_INVITE_CODE. */
    static String inviterOf(ApiState state, String code) throws ApiError {
        String accid = codes(state).get(code.toUpperCase());
        if (accid == null) {
            throw new ApiError(ApiError.BAD_INVITE_CODE, "Bad Invite Code");
        }
        return accid;
    }

    /** The invite code of user, made on first use. */
    public static String codeOf(ApiState state, ApiState.User user) {
        String code = (String) user.data.get(CODE);
        if (code == null) {
            code = ApiState.randomHex(3).toUpperCase();
            user.data.put(CODE, code);
            codes(state).put(code, user.accid);
        }
        return code;
    }

    private static Map<String, String> codes(ApiState state) {
        return state.store("invite", HashMap::new);
    }

    static void install() {
        ApiServer.route("/invite/get", call -> {
            ApiState.User user = call.user();
            JsonObject result = new JsonObject();
            result.addProperty("code", codeOf(call.state, user));
            int count = 0;
            for (ApiState.User other : call.state.users()) {
                if (user.accid.equals(other.data.get(INVITER))) {
                    count++;
                }
            }
            result.addProperty("count", count);
            return result;
        });
        ApiServer.route("/invite/exists", call -> {
            inviterOf(call.state, call.string("code"));
            return null;
        });
    }
}
