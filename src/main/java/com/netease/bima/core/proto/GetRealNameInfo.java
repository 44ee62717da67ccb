/*
 * Reads real-name verification info from the nested "realNameInfo" object into VerifiedInfo.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.VerifiedInfo;

public class GetRealNameInfo extends ApiRequest {
    private VerifiedInfo realNameInfo;

    public VerifiedInfo getRealNameInfo() {
        return realNameInfo;
    }

    @Override
    protected String getApiName() {
        return "/app/realname/getRealNameInfo";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        // With no "realNameInfo" key, realNameInfo stays null.
        if (object.has("realNameInfo")) {
            realNameInfo = JsonUtils.fromJsonElement(object.getAsJsonObject("realNameInfo"), VerifiedInfo.class);
        }
    }
}
