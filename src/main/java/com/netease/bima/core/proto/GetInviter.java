/*
 * Loads the inviter's UserInfo from the nested "userInfo" object.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;

public class GetInviter extends ApiRequest {
    private UserInfo inviter;

    public UserInfo getInviter() {
        return inviter;
    }

    @Override
    protected String getApiName() {
        return "/user/getInviter";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // Without "userInfo" in the response, inviter stays null.
        if (object.has("userInfo")) {
            inviter = JsonUtils.fromJsonElement(object.getAsJsonObject("userInfo"), UserInfo.class);
        }
    }
}
