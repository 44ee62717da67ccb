/*
 * Requests an open code for a client and app. Only clientId and appId are written into the
 * request. The response's nested "openCode" object is parsed into OpenCode, which getOpenCode
 * returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;

public class GetOpenCode extends ApiRequest {
    private final String clientId;
    private final String appId;
    private final String clientSecret;
    private OpenCode openCode;

    public GetOpenCode(String clientId, String appId, String clientSecret) {
        this.clientId = clientId;
        this.appId = appId;
        this.clientSecret = clientSecret;
    }

    public OpenCode getOpenCode() {
        return openCode;
    }

    @Override
    protected String getApiName() {
        return "/app/user/getOpenCode";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("clientId", clientId);
        object.addProperty("appId", appId);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        if (object.has("openCode")) {
            // When "openCode" is absent, openCode stays null.
            openCode = JsonUtils.fromJsonElement(object.getAsJsonObject("openCode"), OpenCode.class);
        }
    }
}
