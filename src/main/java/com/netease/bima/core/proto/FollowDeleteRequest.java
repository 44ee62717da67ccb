/*
 * Removes a follow by sending the friend's accid as fAccid to "/follow/del"; this class reads
 * nothing from the reply.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class FollowDeleteRequest extends ApiRequest {

    private final String friendAccid;

    public FollowDeleteRequest(String friendAccid) {
        this.friendAccid = friendAccid;
    }

    @Override
    protected String getApiName() {
        return "/follow/del";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("fAccid", friendAccid);
    }
}
