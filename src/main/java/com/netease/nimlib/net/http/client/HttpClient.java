/*
 * request serves both methods: a null body means GET, while post turns a null body into "" so it
 * is always a POST with a UTF-8 body. For status 400 and above the error stream is read, so error
 * bodies are kept too. IOExceptions end up in the result instead of being thrown, and the
 * connection is disconnected whichever way the request ends.
 */
package com.netease.nimlib.net.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP GET and POST with HttpURLConnection; the result holds the body as text, the
 * status code, or the exception.
 */
public class HttpClient {

    public static class Result {
        /**
         * Holds the body as a String when there is one; stays null after an IOException.
         */
        public Object content;
        /**
         * Stays 0 when the request fails before a status is read.
         */
        public int code;
        public Throwable exception;
    }

    public static Result get(String url, Map<String, String> headers) {
        return request(url, headers, null);
    }

    public static Result post(String url, Map<String, String> headers, String body) {
        return request(url, headers, body == null ? "" : body);
    }

    private static Result request(String url, Map<String, String> headers, String body) {
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 seconds to connect and 30 seconds between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.code = connection.getResponseCode();
            // getErrorStream can return null, and a null stream gives an empty content instead of
            // an error.
            InputStream in = result.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.content = in == null ? "" : readAll(in);
        } catch (IOException e) {
            result.exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends on -1 at end of stream, and also on a read that returns 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed whether reading succeeds or throws.
            in.close();
        }
    }
}
