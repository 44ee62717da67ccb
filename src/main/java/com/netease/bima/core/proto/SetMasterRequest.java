/*
 * Sets the account as master by sending key and the verification code to "/user/setMaster", the
 * code under the parameter name code; nothing from the reply is kept here.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

//设置为主账号
public class SetMasterRequest extends ApiRequest{

    private final String key;
    private final String verifyCode;

    public SetMasterRequest(String key, String verifyCode) {
        this.key = key;
        this.verifyCode = verifyCode;
    }

    @Override
    protected String getApiName() {
        return "/user/setMaster";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("key", key);
        params.addProperty("code", verifyCode);
    }
}
