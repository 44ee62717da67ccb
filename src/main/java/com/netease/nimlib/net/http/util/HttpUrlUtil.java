/*
 * Appends URL-encoded query parameters to a URL.
 */
package com.netease.nimlib.net.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUrlUtil {

    /**
     * The URL with the parameters URL-encoded in its query.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Starts with ? unless the URL already has a query: "a?x=1" with {b: "c d"} becomes
        // "a?x=1&b=c+d", and a null value gives "b=".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this only turns the checked exception into an
                // unchecked one.
                throw new IllegalStateException(e);
            }
            separator = '&';
        }
        return sb.toString();
    }
}
