// Stand-in of the app's API server (not the real server): one request as an endpoint sees it.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The JSON body that ApiClient posts, its BIM-* headers and the shared state. user() is the
 * account that BIM-Accid and BIM-Token name; it answers INVALID_TOKEN when they don't match.
 */
public final class ApiCall {
    public final String path;
    public final JsonObject params;
    public final ApiState state;
    private final String accid;
    private final String token;
    private final String query;

    ApiCall(String path, String query, JsonObject params, String accid, String token, ApiState state) {
        this.path = path;
        this.query = query;
        this.params = params;
        this.accid = accid;
        this.token = token;
        this.state = state;
    }

    /** The logged-in user, or ApiError INVALID_TOKEN. */
    public ApiState.User user() throws ApiError {
        ApiState.User user = userOrNull();
        if (user == null) {
            throw new ApiError(ApiError.INVALID_TOKEN, "INVALID_TOKEN");
        }
        return user;
    }

    /** The logged-in user, or null when the call carries no valid credentials. */
    public ApiState.User userOrNull() {
        ApiState.User user = accid != null ? state.user(accid) : null;
        return user != null && token != null && token.equals(user.token) ? user : null;
    }

    /** The raw query string of the URL (ydToken=...), or null. */
    public String query() {
        return query;
    }

    public boolean has(String name) {
        return params.has(name) && !params.get(name).isJsonNull();
    }

    public String string(String name) throws ApiError {
        if (!has(name)) {
            throw ApiError.invalid("missing " + name);
        }
        return params.get(name).getAsString();
    }

    public String string(String name, String fallback) {
        return has(name) ? params.get(name).getAsString() : fallback;
    }

    public long number(String name, long fallback) {
        return has(name) ? params.get(name).getAsLong() : fallback;
    }

    public boolean bool(String name, boolean fallback) {
        return has(name) ? params.get(name).getAsBoolean() : fallback;
    }

    public JsonArray array(String name) {
        JsonElement e = params.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
