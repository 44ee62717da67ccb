/*
 * Submits a real name and ID card number for verification, with no result fields read.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class RealNameVerification extends ApiRequest {
    private final String realName;
    private final String idCard;

    public RealNameVerification(String realName, String idCard) {
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    protected String getApiName() {
        return "/app/realname/realNameVerification";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        // Wire names use underscores, unlike the camelCase keys in the other requests here.
        object.addProperty("real_name", realName);
        object.addProperty("id_card", idCard);
    }
}
