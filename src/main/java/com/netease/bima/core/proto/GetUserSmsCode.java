/*
 * Requests an SMS code of a given type for the current user, with no phone number in the request.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class GetUserSmsCode extends ApiRequest {
    private final int smsCodeType;
    private String key;

    public GetUserSmsCode(int smsCodeType) {
        this.smsCodeType = smsCodeType;
    }

    public final String getKey() {
        return key;
    }

    @Override
    protected String getApiName() {
        return "/app/sms/getUserSmsCode";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("smsCodeType", smsCodeType);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // "key" must be present in the response, or getAsString is called on null.
        this.key = object.get("key").getAsString();
    }
}
