// Stand-in of the app's API server (not the real server): app settings, updates, QR codes, public accounts, tokens and reports.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rest of the core requests. The client config and the latest version are kept here and
 * tests may change them (setClientConfig, publishVersion). A person QR code is a URL on the
 * stand-in host that /qr/decryptQr turns back into the user; /app/qr/scan and /app/qr/confirm
 * handle the codes of a web login that tests create with newLoginCode. Public accounts: the
 * assistant, which every account follows.
 */
public final class AppEndpoints {
    public static final String ASSISTANT = "assistant";
    static final int QR_PERSON = 1;
    static final int QR_TEAM = 2;
    static final int QR_CODE_NOT_EXIST_OR_EXPIRE = 855;

    /** What this group keeps (store "app"). */
    static final class App {
        JsonObject clientConfig = defaultClientConfig();
        JsonObject latest;
        final Map<String, String> personQr = new HashMap<>();
        final Map<String, String> teamQr = new HashMap<>();
        final Map<String, String> loginCodes = new LinkedHashMap<>();
        final List<JsonObject> complaints = new ArrayList<>();
        final JsonObject assistant = assistant();
    }

    private AppEndpoints() {
    }

    static App app(ApiState state) {
        return state.store("app", App::new);
    }

    /** Replaces the config /client/config/get returns (as ConfigResponse reads it). */
    public static void setClientConfig(JsonObject config) {
        synchronized (ApiState.get()) {
            app(ApiState.get()).clientConfig = config.deepCopy();
        }
    }

    /** Makes a newer version available to /app/update/getlatest. */
    public static void publishVersion(int versionCode, int minVersionCode, String url, String md5, String message) {
        JsonObject latest = new JsonObject();
        latest.addProperty("versionCode", versionCode);
        latest.addProperty("minVersionCode", minVersionCode);
        latest.addProperty("url", url);
        latest.addProperty("md5", md5);
        latest.addProperty("message", message);
        synchronized (ApiState.get()) {
            app(ApiState.get()).latest = latest;
        }
    }

    /** A web login code waiting to be scanned and confirmed by an account; returns the QR text. */
    public static String newLoginCode() {
        synchronized (ApiState.get()) {
            String code = ApiState.randomHex(8);
            app(ApiState.get()).loginCodes.put(code, "");
            return "login:" + code;
        }
    }

    /** Who confirmed a login code: the accid, "" while waiting, "-" when refused, null if unknown. */
    public static String loginCodeState(String qr) {
        synchronized (ApiState.get()) {
            return app(ApiState.get()).loginCodes.get(qr.startsWith("login:") ? qr.substring(6) : qr);
        }
    }

    /** Complaints reported so far (tests). */
    public static List<JsonObject> complaints() {
        synchronized (ApiState.get()) {
            return new ArrayList<>(app(ApiState.get()).complaints);
        }
    }

    static void install() {
        ApiServer.route("/client/config/get", call -> new JsonPrimitive(app(call.state).clientConfig.toString()));
        ApiServer.route("/app/redDot/get", call -> {
            call.user();
            JsonObject result = new JsonObject();
            result.add("redDots", new JsonArray());
            return result;
        });
        ApiServer.route("/app/update/getlatest", call -> {
            JsonObject latest = app(call.state).latest;
            if (latest == null) {
                latest = new JsonObject();
                latest.addProperty("versionCode", (int) call.number("version", 0));
                latest.addProperty("minVersionCode", 0);
            }
            return latest.deepCopy();
        });
        ApiServer.route("/complaint/report", call -> {
            ApiState.User me = call.user();
            JsonObject complaint = call.params.deepCopy();
            complaint.addProperty("reporter", me.accid);
            complaint.addProperty("time", ApiState.now());
            app(call.state).complaints.add(complaint);
            return null;
        });
        ApiServer.route("/qr/refreshPersonQr", call -> {
            ApiState.User me = call.user();
            String code = ApiState.randomHex(8);
            app(call.state).personQr.values().remove(me.accid);
            app(call.state).personQr.put(code, me.accid);
            return qrUrl(code, "p");
        });
        ApiServer.route("/qr/refreshTeamQr", call -> {
            call.user();
            String tid = call.string("tid");
            String code = ApiState.randomHex(8);
            app(call.state).teamQr.values().remove(tid);
            app(call.state).teamQr.put(code, tid);
            return qrUrl(code, "t");
        });
        ApiServer.route("/qr/decryptQr", call -> {
            ApiState.User me = call.user();
            String url = call.string("url");
            String code = url.substring(url.lastIndexOf('/') + 1);
            JsonObject result = new JsonObject();
            String accid = app(call.state).personQr.get(code);
            String tid = app(call.state).teamQr.get(code);
            if (accid != null) {
                result.addProperty("qrType", QR_PERSON);
                result.add("userInfo", UserEndpoints.info(call.state, call.state.existing(accid), me));
            } else if (tid != null) {
                result.addProperty("qrType", QR_TEAM);
                JsonObject team = new JsonObject();
                team.addProperty("tid", Long.parseLong(tid));
                result.add("teamInfo", team);
                result.addProperty("teamMemberSize", standin.im.ImServer.get().teamMembers(tid).size());
            } else {
                throw new ApiError(QR_CODE_NOT_EXIST_OR_EXPIRE, "QR code not exist or expired");
            }
            return result;
        });
        ApiServer.route("/app/qr/scan", call -> {
            call.user();
            String qr = call.string("qr");
            String code = qr.startsWith("login:") ? qr.substring(6) : qr;
            if (!app(call.state).loginCodes.containsKey(code)) {
                throw new ApiError(QR_CODE_NOT_EXIST_OR_EXPIRE, "QR code not exist or expired");
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            result.addProperty("tip", "确认登录网页版");
            return result;
        });
        ApiServer.route("/app/qr/confirm", call -> {
            ApiState.User me = call.user();
            String code = call.string("code");
            if (!app(call.state).loginCodes.containsKey(code)) {
                throw new ApiError(QR_CODE_NOT_EXIST_OR_EXPIRE, "QR code not exist or expired");
            }
            app(call.state).loginCodes.put(code, call.bool("accept", false) ? me.accid : "-");
            return null;
        });
        ApiServer.route("/app/pa/sync", call -> {
            call.user();
            JsonObject result = new JsonObject();
            JsonArray list = new JsonArray();
            JsonObject assistant = app(call.state).assistant;
            if (assistant.get("updateTime").getAsLong() > call.number("timetag", 0)) {
                list.add(assistant.deepCopy());
            }
            result.add("publicAccountList", list);
            result.addProperty("timetag", ApiState.now());
            return result;
        });
        ApiServer.route("/app/pa/getPublicAccountInfo", call -> {
            call.user();
            JsonArray list = new JsonArray();
            for (JsonElement accid : call.array("accids")) {
                if (ASSISTANT.equals(accid.getAsString())) {
                    list.add(app(call.state).assistant.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("publicAccountList", list);
            return result;
        });
        ApiServer.route("/app/user/createContentAccount", call -> {
            ApiState.User me = call.user();
            me.data.put(UserEndpoints.CONTENT_ACCOUNT, Boolean.TRUE);
            return null;
        });
        ApiServer.route("/app/user/getAuthToken", call -> {
            ApiState.User me = call.user();
            String appId = call.string("appid");
            JsonObject token = new JsonObject();
            token.addProperty("token", me.accid + "." + appId + "." + ApiState.randomHex(8));
            token.addProperty("expireAt", ApiState.now() + 7L * 24 * 3600_000L);
            JsonObject result = new JsonObject();
            result.add("authToken", token);
            return result;
        });
        ApiServer.route("/app/user/getOpenCode", call -> {
            call.user();
            JsonObject openCode = new JsonObject();
            openCode.addProperty("code", ApiState.randomHex(12));
            JsonObject result = new JsonObject();
            result.add("openCode", openCode);
            return result;
        });
        ApiServer.route("/user/setMaster", call -> {
            ApiState.User me = call.user();
            AuthEndpoints.verify(call, me.mobile, call.string("key", null), call.string("code", null));
            me.data.put(UserEndpoints.MASTER, Boolean.TRUE);
            SystemMessages.send(me.accid, SystemMessages.MASTER_SET, me.accid, new JsonObject(), call.state.nextId());
            return null;
        });
        ApiServer.route("/user/bindApp", call -> {
            ApiState.User me = call.user();
            AuthEndpoints.verify(call, me.mobile, call.string("key", null), call.string("code", null));
            me.data.put(UserEndpoints.BIND, Boolean.TRUE);
            JsonObject result = new JsonObject();
            result.addProperty("isBind", true);
            result.addProperty("isMaster", Boolean.TRUE.equals(me.data.get(UserEndpoints.MASTER)));
            return result;
        });
    }

    private static JsonObject qrUrl(String code, String kind) {
        JsonObject result = new JsonObject();
        // under the first of the app's QR prefixes (QrUriHandler), so that a scan of it is routed
        result.addProperty("qrUrl", "https://app.example/qr/" + kind + "/" + code);
        return result;
    }

    private static JsonObject defaultClientConfig() {
        JsonObject common = new JsonObject();
        common.addProperty("is_enable_game_center", true);
        common.addProperty("is_enable_user_invite_code", true);
        JsonObject config = new JsonObject();
        config.add("common", common);
        return config;
    }

    private static JsonObject assistant() {
        JsonObject pa = new JsonObject();
        pa.addProperty("accid", ASSISTANT);
        pa.addProperty("name", "小助手");
        pa.addProperty("intro", "帮助与通知");
        pa.addProperty("owner", ASSISTANT);
        pa.addProperty("vflag", 1);
        pa.addProperty("createTime", 1L);
        pa.addProperty("updateTime", 1L);
        return pa;
    }
}
