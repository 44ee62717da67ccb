/*
 * Sets the user's bid through "/user/setUserBid" and decodes the whole reply object, not a nested
 * field, into the UserInfo that getUserInfo returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;

public class SetUserBidRequest extends ApiRequest {

    private final String bid;
    private UserInfo userInfo;

    public SetUserBidRequest(String bid) {
        this.bid = bid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected String getApiName() {
        return "/user/setUserBid";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        // A null bid is still added, and Gson stores it as a JSON null value.
        params.addProperty("bid", bid);
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        userInfo = JsonUtils.fromJsonElement(obj, UserInfo.class);
    }
}
