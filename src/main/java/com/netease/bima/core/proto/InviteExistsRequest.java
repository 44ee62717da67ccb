/*
 * Asks "/invite/exists" about an invite code by sending it as code; this class keeps nothing from
 * the reply.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class InviteExistsRequest extends ApiRequest {

    private final String code;
    public InviteExistsRequest(String code) {
        this.code = code;
    }

    @Override
    protected String getApiName() {
        return "/invite/exists";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("code", code);
    }
}
