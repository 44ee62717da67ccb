/*
 * Carries one upload permission and converts it to and from JSON under the keys bucket, object,
 * token and expire, either singly or as a JSON array for a list.
 */
package com.netease.nimlib.net.http.upload.transfer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission to upload one object (bucket and object name) to the file store, issued by the IM
 * server.
 */
public class UploadToken {

    private final String bucket;
    private final String object;
    private final String token;
    private final long expire;

    public UploadToken(String bucket, String object, String token, long expire) {
        this.bucket = bucket;
        this.object = object;
        this.token = token;
        this.expire = expire;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }

    public static String toJson(UploadToken token) {
        return toJsonObject(token).toString();
    }

    /**
     * Shared by toJson and listToJson, so both forms use the same four keys.
     */
    private static JSONObject toJsonObject(UploadToken token) {
        JSONObject object = new JSONObject();
        try {
            object.put("bucket", token.bucket);
            object.put("object", token.object);
            object.put("token", token.token);
            object.put("expire", token.expire);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Unparsable text gives null instead of throwing.
     */
    public static UploadToken fromJson(String json) {
        try {
            return fromJsonObject(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Missing keys give empty strings and an expire of 0 rather than an error, because optString
     * and optLong supply defaults.
     */
    private static UploadToken fromJsonObject(JSONObject object) {
        return new UploadToken(object.optString("bucket"), object.optString("object"), object.optString("token"),
                object.optLong("expire"));
    }

    /**
     * A new modifiable list; empty for null or unreadable text.
     */
    public static List<UploadToken> listFromJson(String json) {
        List<UploadToken> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonObject(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // One unreadable element empties the whole list, so the caller gets every token or
            // none: [{"bucket":"b"}, 5] fails on the second element and returns an empty list.
            list.clear();
        }
        return list;
    }

    public static String listToJson(List<UploadToken> tokens) {
        JSONArray array = new JSONArray();
        for (UploadToken token : tokens) {
            array.put(toJsonObject(token));
        }
        return array.toString();
    }
}
