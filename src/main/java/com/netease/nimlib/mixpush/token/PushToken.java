/*
 * Wraps a push type, token name and token, and stores them through LocalStore as a "type+json"
 * string that load parses back. save writes an empty string for null or invalid tokens, and load
 * returns null for anything it cannot parse. equals and hashCode compare all three fields.
 */
package com.netease.nimlib.mixpush.token;

import android.text.TextUtils;

import com.netease.nimlib.core.LocalStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂商PushToken包装类
 * <p/>
 */
public class PushToken {

    /**
     * Zero marks a token as invalid in isValid.
     */
    private int type;

    private String token;

    private String tokenName;

    /**
     * Note the argument order: tokenName comes before token.
     */
    public PushToken(int type, String tokenName, String token) {
        this.type = type;
        this.token = token;
        this.tokenName = tokenName;
    }

    /**
     * 反序列化:从String->PushToken
     *
     * @param data 通过{@link LocalStore}保存的数据
     * @return {@link PushToken} 对象
     */
    private static PushToken parse(String data) {
        // Null or empty stored data, such as what save writes for an invalid token, loads as null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The first '+' splits the numeric type from the JSON, so a '+' inside the JSON does not
        // matter.
        int index = data.indexOf('+');
        if (index == -1) {
            return null;
        }

        int type = 0;
        try {
            // A non-numeric prefix, e.g. "abc+{}", gives null.
            type = Integer.parseInt(data.substring(0, index));
        } catch (Throwable e) {
            return null;
        }

        // Data ending at the '+', e.g. "5+", gives null.
        if (index + 1 != data.length()) {
            String jsonStr = data.substring(index + 1);

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing "name" or "token" key throws, and parse returns null;
                // "5+{"name":"n","token":"t"}" gives PushToken(5, "n", "t").
                String name = jsonObject.getString("name");
                String token = jsonObject.getString("token");
                return new PushToken(type, name, token);
            } catch (JSONException e) {

            }
        }

        return null;
    }

    /**
     * 序列化:从PushToken->String
     *
     * @param pushToken 推送token包装类
     * @return String 字符串，格式：type+json
     */
    private static String serialize(PushToken pushToken) {
        // Null or invalid tokens serialize to this empty string.
        String str = "";
        if (pushToken != null && pushToken.isValid()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", pushToken.tokenName);
                jsonObject.put("token", pushToken.token);
                // For example, type 8 with name "n" and token "t" gives
                // "8+{"name":"n","token":"t"}".
                str = pushToken.type + "+" + jsonObject.toString();
            } catch (JSONException e) {

            }
        }
        return str;
    }

    /**
     * 保存pushToken到本地
     */
    public static void save(PushToken pushToken) {
        LocalStore.setPushToken(serialize(pushToken));
    }

    /**
     * 从本地加载pushToken配置
     */
    public static PushToken load() {
        return parse(LocalStore.getPushToken());
    }

    public boolean isValid() {
        // Valid needs a nonzero type and a non-empty token and name.
        return type != 0 && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenName);
    }

    public String getTokenName() {
        return tokenName;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PushToken) {
            PushToken otherToken = (PushToken) obj;
            // TextUtils.equals treats two nulls as equal, so invalid tokens can still compare
            // equal.
            return type == otherToken.type && TextUtils.equals(token, otherToken.token) && TextUtils.equals(tokenName, otherToken.tokenName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every invalid token hashes to -1, which stays consistent with equals because equal
        // tokens are equally valid.
        return !isValid() ? -1 : token.hashCode() + tokenName.hashCode() + type;
    }

    @Override
    public String toString() {
        return "type " + type + " tokenName " + tokenName + " token " + token;
    }
}
