// Stand-in of the app's API server (not the real server): SMS codes, registration and login.
package standin.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * No SMS can be sent: each code is printed to the stand-in's log and kept for lastSmsCode (tests
 * type it as a person would). A code is good once, for the mobile it was requested for, under the
 * key that getSmsCode returned. smsCodeType 1 asks for a login code (the mobile must be
 * registered), 0 for a registration code (it must not be).
 */
public final class AuthEndpoints {
    static final int SMS_REGISTER = 0;
    static final int SMS_LOGIN = 1;
    static final int AUTH_NOT_EXISTS = 822;
    static final int REGISTER_EXISTS = 823;

    private static final class SmsCode {
        final String mobile;
        final String code;

        SmsCode(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    /** Issued codes by key, and the last code by mobile. */
    private static final class Codes {
        final Map<String, SmsCode> byKey = new HashMap<>();
        final Map<String, String> lastByMobile = new HashMap<>();
    }

    private AuthEndpoints() {
    }

    static void install() {
        ApiServer.route("/app/sms/getSmsCode", call -> {
            String mobile = call.string("mobile");
            int type = (int) call.number("smsCodeType", SMS_LOGIN);
            if (mobile.trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_MOBILE_FORMAT, "Bad Mobile Format");
            }
            boolean exists = call.state.userByMobile(mobile) != null;
            if (type == SMS_LOGIN && !exists) {
                throw new ApiError(AUTH_NOT_EXISTS, "Auth Not Exists");
            }
            if (type == SMS_REGISTER && exists) {
                throw new ApiError(REGISTER_EXISTS, "Register Exists");
            }
            return keyResult(issue(call.state, mobile));
        });
        ApiServer.route("/app/sms/getUserSmsCode", call -> keyResult(issue(call.state, call.user().mobile)));
        ApiServer.route("/app/reg/submit", call -> {
            String mobile = call.string("mobile");
            verify(call, mobile);
            ApiState.User user = call.state.userByMobile(mobile);
            boolean isNew = user == null;
            if (isNew) {
                String inviteCode = call.string("inviteCode", null);
                String inviter = inviteCode != null && !inviteCode.isEmpty() ? InviteEndpoints.inviterOf(call.state, inviteCode) : null;
                user = call.state.createUser(mobile, null);
                if (inviter != null) {
                    user.data.put(InviteEndpoints.INVITER, inviter);
                }
                SocialEndpoints.announceNewUser(call.state, user);
            } else {
                call.state.issueTokens(user);
            }
            JsonObject result = flags(user);
            result.addProperty("token", user.token);
            result.addProperty("isNew", isNew);
            JsonObject account = new JsonObject();
            account.addProperty("accid", user.accid);
            account.addProperty("nimToken", user.nimToken);
            account.addProperty("mobile", user.mobile);
            result.add("user", account);
            result.add("userInfo", UserEndpoints.info(call.state, user, user));
            return result;
        });
        ApiServer.route("/app/auth/login", call -> {
            String mobile = call.string("mobile");
            verify(call, mobile);
            ApiState.User user = call.state.userByMobile(mobile);
            if (user == null) {
                throw new ApiError(AUTH_NOT_EXISTS, "Auth Not Exists");
            }
            call.state.issueTokens(user);
            JsonObject result = flags(user);
            result.addProperty("token", user.token);
            result.addProperty("nimToken", user.nimToken);
            result.addProperty("hasContentAccount", user.data.containsKey(UserEndpoints.CONTENT_ACCOUNT));
            result.addProperty("isRealName", user.data.containsKey(UserEndpoints.REAL_NAME));
            result.add("userInfo", UserEndpoints.info(call.state, user, user));
            return result;
        });
    }

    /** The last SMS code issued for mobile (as the app formats it), or null. */
    public static String lastSmsCode(String mobile) {
        ApiState state = ApiState.get();
        synchronized (state) {
            return codes(state).lastByMobile.get(mobile);
        }
    }

    private static Codes codes(ApiState state) {
        return state.store("sms", Codes::new);
    }

    private static String issue(ApiState state, String mobile) {
        String key = ApiState.randomHex(8);
        String code = ApiState.randomDigits(6);
        codes(state).byKey.put(key, new SmsCode(mobile, code));
        codes(state).lastByMobile.put(mobile, code);
        ApiServer.log("SMS code for " + mobile + ": " + code);
        return key;
    }

    private static JsonObject keyResult(String key) {
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        return result;
    }

    /** Checks key and smsCode against the codes issued for mobile; a good code is used up. */
    private static void verify(ApiCall call, String mobile) throws ApiError {
        verify(call, mobile, call.string("key", null), call.string("smsCode", null));
    }

    static void verify(ApiCall call, String mobile, String key, String code) throws ApiError {
        SmsCode issued = key != null ? codes(call.state).byKey.get(key) : null;
        if (issued == null || mobile == null || !issued.mobile.equals(mobile) || !issued.code.equals(code)) {
            throw new ApiError(ApiError.VERIFY_CODE_ERROR, "Verify Code Error");
        }
        codes(call.state).byKey.remove(key);
    }

    private static JsonObject flags(ApiState.User user) {
        JsonObject result = new JsonObject();
        result.addProperty("isBind", Boolean.TRUE.equals(user.data.get(UserEndpoints.BIND)));
        result.addProperty("isMaster", Boolean.TRUE.equals(user.data.get(UserEndpoints.MASTER)));
        return result;
    }
}
