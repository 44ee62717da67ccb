/*
 * Small blocking HTTP GET client built on HttpURLConnection and shared as one lazily created
 * instance. get builds a URL-encoded query from the parameter map and sends the request with fixed
 * 15 s timeouts and any extra headers. It then reads the whole body into a string in the caller's
 * charset. The debug flag, content type and query charset fields are shared by every caller of the
 * instance.
 */
package com.netease.cg.center.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <pre>
 * desc   : Http Utils
 * </pre>
 */
public class HttpUtil {
    private final String TAG = "HttpUtil";
    public final int timeoutMs = 15000;
    public boolean debug = false;

    private String contentType = "application/x-www-form-urlencoded";
    // 参数编码用的字符集，为 null 时不编码
    private String charset = "UTF-8";

    private static HttpUtil instance;

    /**
     * Creates the instance on the first call, checking again inside the class lock.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    public String get(String url, Map<String, String> urlParams, String charSet) throws IOException {
        return get(url, urlParams, null, charSet);
    }

    /**
     * For status 400 and above the error stream is read instead, so the error body is returned
     * rather than thrown. charSet decodes the response and is separate from the charset field,
     * which encodes the query.
     */
    public String get(String url, Map<String, String> urlParams, Map<String, String> headers, String charSet) throws IOException {
        String query = buildQuery(urlParams);
        // A null or blank query leaves the URL unchanged. Otherwise the query is appended after a
        // question mark, so url must not already contain one.
        if (query != null && query.trim().length() > 0) {
            url += "?" + query;
        }
        if (debug) Log.d(TAG, ">> Http.doGet: " + url);

        HttpURLConnection uc = null;
        InputStream inputStream = null;
        String result = null;

        try {
            URL u = new URL(url);
            uc = (HttpURLConnection) u.openConnection();

            if (contentType != null) uc.setRequestProperty("Content-Type", contentType);

            uc.setRequestMethod("GET");
            uc.setConnectTimeout(timeoutMs);
            uc.setReadTimeout(timeoutMs);
            uc.setRequestProperty("User-Agent", "ncg_sdk_httputils/1.0");
            if (headers != null) {
                for (String key : headers.keySet()) {
                    uc.setRequestProperty(key, headers.get(key));
                }
            }

            uc.connect();

            int code = uc.getResponseCode();
            if (code >= 400) {
                Log.d(TAG, "Error code: " + code);
                inputStream = uc.getErrorStream();
            } else {
                inputStream = uc.getInputStream();
            }

            result = readString(inputStream, charSet);
            if (debug) Log.d(TAG, "<< Http.doGet: " + result);

            inputStream.close();
        } catch (IOException e) {
            throw e;
        } finally {
            if (uc != null) uc.disconnect();
        }

        return result;
    }

    /**
     * A null from readBytes means the stream failed while reading, and it is turned into an
     * IOException.
     */
    public String readString(InputStream inputStream, String charSet) throws IOException {
        byte[] array = readBytes(inputStream);
        if (array == null) throw new IOException("Failed to read input stream");
        return new String(array, charSet);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns no more bytes, then closes both streams.
     * Any read error is logged and yields null instead of a partial array.
     */
    public byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            int read;
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            result = outputStream.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Joins name=value pairs with &, skipping null values and URL-encoding values (not names) with
     * the charset field when it is set. Pair order follows the map's iteration order. Example:
     * {clientId=a b} gives clientId=a+b, and an empty or null map gives null rather than an empty
     * string.
     */
    public String buildQuery(Map<String, String> params) throws IOException {
        String query = null;
        if (params != null && params.size() != 0) {
            for (String key : params.keySet()) {
                Object value = params.get(key);

                if (value == null) continue;

                String valueString = value.toString();
                if (charset != null) {
                    valueString = URLEncoder.encode(valueString, charset);
                }

                if (query == null) {
                    query = "";
                } else {
                    query += "&";
                }

                query += key + "=" + valueString;
            }
        }

        return query;
    }
}
