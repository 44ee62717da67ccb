/*
 * Holds one process-wide OkHttp client, built once with retry on connection failure, and issues
 * asynchronous GET requests through it. get builds a Request from the URL and optional headers and
 * enqueues it. The Callback therefore runs later on OkHttp's own thread, not on the caller's.
 */
package com.netease.bima.net;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    // MediaType for json pojo object.
    public static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType OCTET_STREAM_TYPE
            = MediaType.parse("application/octet-stream; charset=utf-8");

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
    }

    private OkHttpClient getClient() {
        return client;
    }

    private Request buildRequest(String url, Map<String, String> headers) {
        Request.Builder reqBuilder = new Request.Builder().url(url);
        addHeaders(reqBuilder, headers);
        return reqBuilder.build();
    }

    /**
     * Null headers are skipped. addHeader appends rather than replaces, so each entry is added
     * alongside any header of the same name.
     */
    private void addHeaders(Request.Builder reqBuilder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                reqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public void get(String url, Callback callback) {
        get(url, null, callback);
    }

    public void get(String url, Map<String, String> headers, Callback callback) {
        Request request = buildRequest(url, headers);
        // enqueue returns at once; the result arrives only through the callback.
        getClient().newCall(request).enqueue(callback);
    }
}
