package com.netease.nimlib.n;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the attachments (names as the attachment classes call them): a parses text or
 * reads an int, b reads a long, d reads a string, and a with a value writes it. Missing keys read
 * as 0 or null; unreadable text parses as an empty object.
 */
public class f {

    public static JSONObject a(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static int a(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key);
    }

    public static long b(JSONObject object, String key) {
        return object == null ? 0 : object.optLong(key);
    }

    public static String d(JSONObject object, String key) {
        return object == null || !object.has(key) || object.isNull(key) ? null : object.optString(key);
    }

    public static void a(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }

    public static void a(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }
}
