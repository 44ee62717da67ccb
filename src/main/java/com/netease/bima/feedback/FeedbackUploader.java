/*
 * Posts one FeedbackPayload as a UTF-8 JSON body to the feedback URL and reports whether the
 * server answered with HTTP 200.
 */
package com.netease.bima.feedback;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class FeedbackUploader {

    private static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    private final FeedbackPayload report;

    public FeedbackUploader(FeedbackPayload report) {
        this.report = report;
    }

    public final boolean upload() {
        final boolean result;
        final String json = report.toJson();
        // A new client is built for each upload. retryOnConnectionFailure lets OkHttp retry the
        // request after connection-level failures.
        final OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        final String url = FeedbackUrls.getFeedbackUrl();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, json))
                .build();
        Response response = null;

        try {
            response = client.newCall(request).execute();
            boolean flag = false;
            // Only status 200 counts as success; other 2xx codes such as 201 or 204 give false.
            if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                flag = true;
            }
            result = flag;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception, including network errors, gives false; the finally block still closes
            // a response if one was obtained.
            return false;
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
