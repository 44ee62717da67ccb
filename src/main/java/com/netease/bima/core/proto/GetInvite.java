/*
 * Reads invite data by mapping the entire response object onto CodeCount, which getInvite then
 * returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.CodeCount;

public class GetInvite extends ApiRequest {
    private CodeCount invite;

    public final CodeCount getInvite() {
        return invite;
    }

    @Override
    protected String getApiName() {
        return "/invite/get";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        this.invite = JsonUtils.fromJsonElement(object, CodeCount.class);
    }
}
