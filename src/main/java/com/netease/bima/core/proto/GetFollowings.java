/*
 * Fetches one page of the accounts a given user follows. accid is sent as "reqAccid" along with
 * count and maxTime. The whole response object is mapped to a FollowingPage, which getFollowings
 * returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.FollowingPage;

public class GetFollowings extends ApiRequest {
    private final String accid;
    private final long count;
    private final long maxTime;
    private FollowingPage followings;

    public GetFollowings(String accid, long count, long maxTime) {
        this.accid = accid;
        this.count = count;
        this.maxTime = maxTime;
    }

    public final FollowingPage getFollowings() {
        return followings;
    }

    @Override
    protected String getApiName() {
        return "/follow/getFollowings";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("reqAccid", accid);
        object.addProperty("count", count);
        object.addProperty("maxTime", maxTime);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // The whole response object is mapped here, not a nested key, so FollowingPage fields must
        // match top-level response keys.
        followings = JsonUtils.fromJsonElement(object, FollowingPage.class);
    }
}
