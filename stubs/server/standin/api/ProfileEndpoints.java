// Stand-in of the app's API server (not the real server): the profile (jobs, education, living cities, industry).
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each user's jobs, educations and living cities are records with ids; /profile/getProfile
 * returns them with the user info, the follow flag and how complete the profile is.
 * /ncs/simpleQueryJobEdu suggests the company (type 1), position (2) or school (3) names that
 * users have entered.
 */
final class ProfileEndpoints {
    static final String JOBS = "jobs";
    static final String EDUCATIONS = "educations";
    static final String CITIES = "cities";
    static final String INDUSTRY = "industry";
    static final int HOME = 1;
    static final int LIVING = 2;

    /** The industries a user can pick. */
    static final String[] INDUSTRIES = {"互联网/IT", "金融", "教育", "医疗健康", "文化传媒", "制造业", "房地产/建筑",
            "零售/消费品", "交通/物流", "政府/公共事业", "学生", "其他"};

    private ProfileEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> records(ApiState state, ApiState.User user, String kind) {
        return state.data(user, kind, LinkedHashMap::new);
    }

    static void install() {
        ApiServer.route("/profile/getProfile", call -> {
            ApiState.User me = call.user();
            ApiState.User user = call.has("accid") ? call.state.existing(call.string("accid")) : me;
            return profile(call.state, user, me);
        });
        ApiServer.route("/profile/addJob", call -> save(call, JOBS, null, "company", "position", "begin", "end"));
        ApiServer.route("/profile/updateJob", call -> save(call, JOBS, call.string("id"), "company", "position", "begin", "end"));
        ApiServer.route("/profile/deleteJob", call -> delete(call, JOBS));
        ApiServer.route("/profile/addEducation", call -> save(call, EDUCATIONS, null, "school", "major", "education", "begin", "end"));
        ApiServer.route("/profile/updateEducation", call -> save(call, EDUCATIONS, call.string("id"), "school", "major", "education", "begin", "end"));
        ApiServer.route("/profile/deleteEducation", call -> delete(call, EDUCATIONS));
        ApiServer.route("/profile/addLivingCity", call -> saveCity(call, null));
        ApiServer.route("/profile/updateLivingCity", call -> saveCity(call, call.string("id")));
        ApiServer.route("/profile/deleteLivingCity", call -> delete(call, CITIES));
        ApiServer.route("/profile/addIndustry", call -> saveIndustry(call));
        ApiServer.route("/profile/updateIndustry", call -> saveIndustry(call));
        ApiServer.route("/profile/getIndustryNames", call -> {
            call.user();
            JsonArray names = new JsonArray();
            for (String name : INDUSTRIES) {
                names.add(name);
            }
            JsonObject result = new JsonObject();
            result.add("industryNames", names);
            return result;
        });
        ApiServer.route("/ncs/simpleQueryJobEdu", call -> {
            call.user();
            int type = (int) call.number("type", 1);
            String keyword = call.string("keyword", "");
            String kind = type == 3 ? EDUCATIONS : JOBS;
            String field = type == 1 ? "company" : type == 2 ? "position" : "school";
            Set<String> names = new LinkedHashSet<>();
            for (ApiState.User user : call.state.users()) {
                for (JsonObject record : records(call.state, user, kind).values()) {
                    if (record.has(field) && record.get(field).getAsString().contains(keyword)) {
                        names.add(record.get(field).getAsString());
                    }
                }
            }
            List<String> list = new ArrayList<>(names);
            long offset = call.number("offset", 0);
            long length = call.number("length", 20);
            JsonArray page = new JsonArray();
            for (int i = (int) offset; i < list.size() && page.size() < length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("name", list.get(i));
                page.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", page);
            return result;
        });
    }

    static JsonObject profile(ApiState state, ApiState.User user, ApiState.User viewer) {
        JsonObject result = new JsonObject();
        result.add("userInfo", UserEndpoints.info(state, user, viewer));
        result.addProperty("isFollow", state.isFollowing(viewer.accid, user.accid));
        JsonArray jobs = new JsonArray();
        records(state, user, JOBS).values().forEach(r -> jobs.add(r.deepCopy()));
        JsonArray educations = new JsonArray();
        records(state, user, EDUCATIONS).values().forEach(r -> educations.add(r.deepCopy()));
        result.add("jobs", jobs);
        result.add("educations", educations);
        JsonObject cities = new JsonObject();
        for (JsonObject city : records(state, user, CITIES).values()) {
            cities.add(city.get("isHome").getAsInt() == HOME ? "home" : "living", city.deepCopy());
        }
        result.add("livingCites", cities);
        Object industry = user.data.get(INDUSTRY);
        if (industry != null) {
            result.add("industry", ((JsonObject) industry).deepCopy());
        }
        int filled = 0;
        for (String key : new String[]{"nick", "icon", "intro", "gender", "birthDate"}) {
            if (user.info.has(key) && !user.info.get(key).isJsonNull()) {
                filled++;
            }
        }
        filled += jobs.size() > 0 ? 1 : 0;
        filled += educations.size() > 0 ? 1 : 0;
        filled += cities.size() > 0 ? 1 : 0;
        filled += industry != null ? 1 : 0;
        result.addProperty("perfectionPercent", filled * 100 / 9);
        return result;
    }

    private static JsonObject save(ApiCall call, String kind, String id, String... fields) throws ApiError {
        ApiState.User me = call.user();
        Map<String, JsonObject> records = records(call.state, me, kind);
        JsonObject record;
        if (id == null) {
            record = new JsonObject();
            record.addProperty("id", String.valueOf(call.state.nextId()));
            record.addProperty("uid", me.accid);
        } else {
            record = records.get(id);
            if (record == null) {
                throw new ApiError(ApiError.NOT_FOUND, "Not Found");
            }
        }
        for (String field : fields) {
            if (call.has(field)) {
                record.add(field, call.params.get(field).deepCopy());
            }
        }
        records.put(record.get("id").getAsString(), record);
        UserEndpoints.touch(me);
        return record.deepCopy();
    }

    private static JsonObject saveCity(ApiCall call, String id) throws ApiError {
        ApiState.User me = call.user();
        Map<String, JsonObject> records = records(call.state, me, CITIES);
        JsonObject record;
        if (id == null) {
            record = new JsonObject();
            record.addProperty("id", (int) call.state.nextId());
            record.addProperty("uid", me.accid);
        } else {
            record = records.get(id);
            if (record == null) {
                throw new ApiError(ApiError.NOT_FOUND, "Not Found");
            }
        }
        for (String field : new String[]{"begin", "end", "city", "isHome"}) {
            if (call.has(field)) {
                record.add(field, call.params.get(field).deepCopy());
            }
        }
        if (!record.has("isHome")) {
            record.addProperty("isHome", LIVING);
        }
        // One home and one living city: a new one replaces the old one of its kind.
        int kind = record.get("isHome").getAsInt();
        records.values().removeIf(r -> r != null && r.get("isHome").getAsInt() == kind
                && !r.get("id").getAsString().equals(record.get("id").getAsString()));
        records.put(record.get("id").getAsString(), record);
        UserEndpoints.touch(me);
        return record.deepCopy();
    }

    private static Object delete(ApiCall call, String kind) throws ApiError {
        ApiState.User me = call.user();
        if (records(call.state, me, kind).remove(call.string("id")) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "Not Found");
        }
        UserEndpoints.touch(me);
        return null;
    }

    private static JsonObject saveIndustry(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        String name = call.string("name");
        long id = 0;
        for (int i = 0; i < INDUSTRIES.length; i++) {
            if (INDUSTRIES[i].equals(name)) {
                id = i + 1;
            }
        }
        if (id == 0) {
            throw ApiError.invalid("unknown industry " + name);
        }
        JsonObject industry = new JsonObject();
        industry.addProperty("id", id);
        industry.addProperty("name", name);
        me.data.put(INDUSTRY, industry);
        UserEndpoints.touch(me);
        return industry.deepCopy();
    }
}
