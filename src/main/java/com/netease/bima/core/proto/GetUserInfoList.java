/*
 * Fetches UserInfo for several accids in one request. The ids go out as a JSON array and come back
 * in "userInfoList".
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

public class GetUserInfoList extends ApiRequest {
    private final List<String> accids;
    private List<UserInfo> userInfos;

    public GetUserInfoList(List<String> accids) {
        this.accids = accids;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    protected String getApiName() {
        return "/user/getUserInfoList";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.add("accids", JsonUtils.toJsonArray(this.accids));
    }

    @Override
    protected void onResultObject(JsonObject object) {
        if (object.has("userInfoList")) {
            // A response without "userInfoList" leaves userInfos null.
            this.userInfos = JsonUtils.fromJsonArray(object.getAsJsonArray("userInfoList"), UserInfo.LIST_TYPE);
        }
    }
}
