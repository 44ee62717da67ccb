/*
 * Sends account flag settings to "/user/setBitsWithConfig" and reads the updated user from the
 * nested userInfo object in the reply.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.AccountFlags;

public class SetUserBitsRequest extends ApiRequest {

    private final AccountFlags config;
    private UserInfo userInfo;

    public SetUserBitsRequest(AccountFlags config) {
        this.config = config;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected String getApiName() {
        return "/user/setBitsWithConfig";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        // Only the enabled flag is sent, under the key unsearchable; a null config or a null flag
        // sends no setting at all.
        if (config != null) {
            if (config.enabled != null) {
                params.addProperty("unsearchable", config.enabled);
            }
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        // userInfo stays null when the reply lacks that field.
        if (obj.has("userInfo")) {
            userInfo = JsonUtils.fromJsonElement(obj.getAsJsonObject("userInfo"), UserInfo.class);
        }
    }
}
