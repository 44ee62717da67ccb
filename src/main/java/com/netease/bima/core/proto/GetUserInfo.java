/*
 * Fetches one user's UserInfo by accid from the nested "userInfo" object.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;

public class GetUserInfo extends ApiRequest {
    private final String accid;
    private UserInfo userInfo;

    public GetUserInfo(String accid) {
        this.accid = accid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected String getApiName() {
        return "/user/getUserInfo";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        // The account id is sent under "accid".
        object.addProperty("accid", accid);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // When "userInfo" is absent, userInfo stays null.
        if (object.has("userInfo")) {
            this.userInfo = JsonUtils.fromJsonElement(object.getAsJsonObject("userInfo"), UserInfo.class);
        }
    }
}
