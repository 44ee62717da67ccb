/*
 * Sends JSON API calls over HTTP POST and turns each outcome into a Result holding either a parsed
 * JSON object or an ApiException. Callers build a Request2 with newRequest, add headers and
 * params, then pass it to send, which logs and runs execute2. execute2 chains buildRequest, call,
 * openBody and parseJson; any of these may throw ApiException, which becomes an error Result, and
 * the reader and response are closed whatever happens. One OkHttpClient, made in the constructor
 * with a logging network interceptor, is reused for every call on the instance.
 */
package com.netease.bima.core.base;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.bima.build.AppKeys;
import com.netease.bima.build.BuildFlags;
import com.netease.bima.build.ServerUrls;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.http.LoggingInterceptor;
import com.netease.mobsecurity.rjsb.watchman;

import im.yixin.util.log.LogUtil;

import java.io.Reader;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ApiClient {
    private static final String TAG = "BMClient";
    private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Mutable description of one call: the API path, whether the URL gets the ydToken, the headers
     * and the JSON params. Headers accumulate until buildRequest turns them into an immutable
     * Headers set, and adding a name twice keeps both values.
     */
    public static final class Request2 {
        private final String api;
        private final boolean authenticated;
        private final Headers.Builder headers = new Headers.Builder();
        /**
         * Null params are sent as an empty body rather than as a JSON value.
         */
        private JsonElement params;

        private Request2(String api, boolean authenticated) {
            this.api = api;
            this.authenticated = authenticated;
        }

        public final void addHeader(String key, String value) {
            headers.add(key, value);
        }

        public final String getHeader(String key) {
            return headers.get(key);
        }

        public final void setParams(JsonElement params) {
            this.params = params;
        }

        @Override
        public String toString() {
            // Used by send for its debug log; headers are left out, so header values never appear
            // in this line.
            return "api=" + api + " params=" + params;
        }
    }

    /**
     * Outcome of one call: each constructor sets exactly one of error and json, so a null json
     * means the call failed.
     */
    static final class Result {
        private final ApiException error;
        private final JsonObject json;

        private Result(ApiException error) {
            this.error = error;
            this.json = null;
        }

        private Result(JsonObject json) {
            this.error = null;
            this.json = json;
        }

        public final ApiException getError() {
            return error;
        }

        public final JsonObject getJson() {
            return json;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (error != null) {
                builder.append(error);
            }
            if (json != null) {
                builder.append(json);
            }
            return builder.toString();
        }
    }

    public static Request2 newRequest(String api, boolean authenticated) {
        return new Request2(api, authenticated);
    }

    private final OkHttpClient client;

    public ApiClient() {
        client = createClient();
    }

    /**
     * Registered as a network interceptor, so it sees the request as sent on the wire, and it logs
     * under TAG.
     */
    private static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new LoggingInterceptor() {
                    @Override
                    protected String getLogTag() {
                        return TAG;
                    }
                })
                .build();
    }

    /**
     * Logs the request and the result at debug level around execute2; the Result it returns is
     * never null.
     */
    @SuppressWarnings("WeakerAccess")
    public final Result send(Request2 request) {
        LogUtil.d(TAG, "Request: " + request.toString());
        Result result = execute2(request);
        LogUtil.d(TAG, "Response: " + result.toString());
        return result;
    }

    /**
     * Executes a single API call
     */
    private Result execute2(Request2 request) {

        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        Reader in = null;
        Response response = null;
        try {
            Request okrq = buildRequest(request);
            response = call(okrq);
            in = openBody(response);
            JsonObject json = parseJson(in);
            return new Result(json);
        } catch (ApiException ae) {
            return new Result(ae);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Build request url, appending the ydToken when asked for
     */
    private static String buildUrl(String path, boolean authenticated) {
        // Example: an authenticated path with a non-empty token t gives base + path + "?ydToken="
        // + t, while offline builds and empty tokens get the bare URL. The token is joined with ?,
        // so path must not already carry a query string.
        String url = ServerUrls.getApiBaseUrl() + path;
        if (authenticated && !BuildFlags.isOfflineBuild()) {
            String token = watchman.getToken(AppKeys.getStatsKey());
            if (!TextUtils.isEmpty(token)) {
                url += "?ydToken=" + token;
            }
        }
        return url;
    }

    /**
     * Builds the final request
     */
    private Request buildRequest(Request2 request) {
        // Every call is a POST with a JSON content type; when params is null the body is an empty
        // string.
        return new Request.Builder()
                .url(buildUrl(request.api, request.authenticated))
                .headers(request.headers.build())
                .post(RequestBody.create(jsonType,
                        request.params != null ? JsonUtils.toJsonString(request.params) : ""))
                .build();
    }

    /**
     * Performs the actual api-call. May throw exception if the call is failed
     */
    private Response call(Request request) throws ApiException {
        // Any throwable from executing the call, checked or not, is reported with the network
        // reason.
        try {
            return client.newCall(request).execute();
        } catch (Throwable tr) {
            throw ApiException.ofNetwork(tr);
        }
    }

    private Reader openBody(Response response) throws ApiException {
        int status = response.code();
        // Only 200 counts as success; other 2xx codes such as 204 are reported as HTTP errors as
        // well.
        if (status != 200) {
            throw ApiException.ofHttp(status);
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw ApiException.ofUnspecific();
        }
        try {
            // The reader stays open after this returns; execute2 closes it once parsing is done.
            return body.charStream();
        } catch (Throwable ex) {
            throw ApiException.ofUnspecificCause(ex);
        }
    }

    private JsonObject parseJson(Reader in) throws ApiException {
        JsonElement json;
        try {
            json = new JsonParser().parse(in);
        } catch (Throwable ex) {
            throw ApiException.ofJsonCause(ex);
        }
        // A well-formed body whose top level is an array or a primitive still fails, with the json
        // reason.
        if (!json.isJsonObject()) {
            throw ApiException.ofJson();
        }
        return json.getAsJsonObject();
    }
}
