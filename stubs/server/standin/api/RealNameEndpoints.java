// Stand-in of the app API's real-name endpoints (not the real server): /app/realname/* on the API stand-in.
package standin.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name verification. An ID number is accepted when it is a well-formed 18-character
 * resident ID (a real birth date and the right check character) and the name is 2 to 20 Chinese
 * characters; each ID can verify one account. Refusals answer 14005 with the reason as JSON in
 * errmsg ({"code":"InvalidIdCard"|"IdNameMismatch"|"RepeatVerifiedError","message":...}), and
 * 14003 when the account is verified already.
 */
public final class RealNameEndpoints {
    static final int REALNAME_VERIFIED = 14003;
    static final int REALNAME_VERIFY_WALLET_SPEC = 14005;

    /** accid -> ID number of the verified accounts. */
    static final class RealNames {
        final Map<String, String> idByAccid = new HashMap<>();
        final Map<String, String> accidById = new HashMap<>();
    }

    private RealNameEndpoints() {
    }

    public static void register(HttpServer host) {
        ApiServer.register(host);
        ApiServer.route("/app/realname/getRealNameInfo", call -> {
            ApiState.User me = call.user();
            RealNames names = call.state.store("realname", RealNames::new);
            JsonObject info = new JsonObject();
            info.addProperty("verified", names.idByAccid.containsKey(me.accid) ? 1 : 0);
            JsonObject result = new JsonObject();
            result.add("realNameInfo", info);
            return result;
        });
        ApiServer.route("/app/realname/realNameVerification", call -> {
            ApiState.User me = call.user();
            String name = call.string("real_name");
            String id = call.string("id_card").toUpperCase();
            RealNames names = call.state.store("realname", RealNames::new);
            if (names.idByAccid.containsKey(me.accid)) {
                throw new ApiError(REALNAME_VERIFIED, "already verified");
            }
            if (!isValidId(id)) {
                throw refusal("InvalidIdCard", "身份证号不正确");
            }
            if (!name.matches("[\\u4e00-\\u9fa5\\u00b7]{2,20}")) {
                throw refusal("IdNameMismatch", "姓名与身份证号不匹配");
            }
            String owner = names.accidById.get(id);
            if (owner != null && !owner.equals(me.accid)) {
                throw refusal("RepeatVerifiedError", "");
            }
            names.idByAccid.put(me.accid, id);
            names.accidById.put(id, me.accid);
            return null;
        });
    }

    private static ApiError refusal(String code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        return new ApiError(REALNAME_VERIFY_WALLET_SPEC, status.toString());
    }

    /** 17 digits with a real birth date (positions 7-14), then the ISO 7064 MOD 11-2 check character. */
    static boolean isValidId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(java.time.LocalDate.now())) {
                return false;
            }
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
