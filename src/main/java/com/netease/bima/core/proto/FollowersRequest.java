/*
 * Requests a page of followers for an account from /follow/getFollowers. It sends reqAccid, count
 * and maxTime, and maps the whole reply onto a FollowerPage.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.FollowerPage;

public class FollowersRequest extends ApiRequest {
    private final String accid;
    private final long count;
    private final long maxTime;
    private FollowerPage followers;

    public FollowersRequest(String accid, long count, long maxTime) {
        this.accid = accid;
        this.count = count;
        this.maxTime = maxTime;
    }

    /**
     * Null until a reply object has been handled.
     */
    public final FollowerPage getFollowers() {
        return followers;
    }

    @Override
    protected String getApiName() {
        return "/follow/getFollowers";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("reqAccid", accid);
        params.addProperty("count", count);
        params.addProperty("maxTime", maxTime);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // The reply is parsed directly into FollowerPage, without calling the base onResultObject
        // first.
        followers = JsonUtils.fromJsonElement(object, FollowerPage.class);
    }
}
