/*
 * A token string with its expireAt time, turned into and out of JSON through JsonUtils.
 */
package com.netease.bima.core.proto.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils;

public class TokenInfo {

    @Expose
    @SerializedName(value="token")
    public String token;

    @Expose
    @SerializedName(value="expireAt")
    public long expireAt;

    /**
     * Any failure while serialising is swallowed and reported as a null result.
     */
    public static String toJson(TokenInfo tokenInfo) {
        String json = null;
        try {
            json = JsonUtils.toJson(tokenInfo);
        } catch (Throwable throwable) {
        }
        return json;
    }

    /**
     * A null or empty string skips parsing; that case and any parse failure both yield null.
     */
    public static TokenInfo fromJson(String json) {
        TokenInfo tokenInfo = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                tokenInfo = JsonUtils.fromJsonString(json,TokenInfo.class);
            } catch (Throwable throwable) {
            }
        }
        return tokenInfo;
    }

}
