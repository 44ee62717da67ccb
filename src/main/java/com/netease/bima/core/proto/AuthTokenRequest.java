/*
 * Asks /app/user/getAuthToken for an auth token for one app id, which is sent as the appid
 * parameter. When the reply object arrives, its authToken field, if present, is parsed into a
 * TokenInfo that getAuthToken returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.TokenInfo;

public class AuthTokenRequest extends ApiRequest {
    private final String appId;
    private TokenInfo authToken;

    public AuthTokenRequest(String appId) {
        this.appId = appId;
    }

    /**
     * Null until a reply that contains authToken has been handled.
     */
    public TokenInfo getAuthToken() {
        return authToken;
    }

    @Override
    protected String getApiName() {
        return "/app/user/getAuthToken";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        // The base parameters are filled first, and then appid is added to them.
        params.addProperty("appid", appId);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        if (object.has("authToken")) {
            authToken = JsonUtils.fromJsonElement(object.getAsJsonObject("authToken"), TokenInfo.class);
        }
    }
}
