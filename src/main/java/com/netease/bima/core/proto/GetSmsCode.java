/*
 * Requests an SMS code for a phone number and keeps the key the response returns. The country code
 * and number are combined through Session.formatAccount and sent as "mobile".
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.model.auth.Session;

public class GetSmsCode extends ApiRequest {
    private final String countryCode;
    private final String mobile;
    private final int smsCodeType;
    private String key;

    public GetSmsCode(String countryCode, String mobile, int smsCodeType) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.smsCodeType = smsCodeType;
    }

    public final String getKey() {
        return key;
    }

    @Override
    protected String getApiName() {
        return "/app/sms/getSmsCode";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("mobile", Session.formatAccount(countryCode, mobile));
        object.addProperty("smsCodeType", smsCodeType);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // The response must carry "key". Without it, get returns null and getAsString throws.
        this.key = object.get("key").getAsString();
    }
}
