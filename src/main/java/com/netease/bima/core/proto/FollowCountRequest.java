/*
 * Fetches follow counts for one account from /follow/getFollowCount, sending the account as
 * reqAccid.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.FollowCount;

public class FollowCountRequest extends ApiRequest {
    private final String accid;
    private FollowCount followCount;

    public FollowCountRequest(String accid) {
        this.accid = accid;
    }

    public FollowCount getFollowCount() {
        return followCount;
    }

    @Override
    protected String getApiName() {
        return "/follow/getFollowCount";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("reqAccid", accid);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        // The whole reply object is mapped, not a nested field, so FollowCount's fields line up
        // with the top-level keys of the reply.
        followCount = JsonUtils.fromJsonElement(object, FollowCount.class);
    }
}
