/*
 * Stores the whole user configuration response as a raw JSON string.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class GetUserConf extends ApiRequest {
    private String conf;

    public final String getConf() {
        return conf;
    }

    @Override
    protected String getApiName() {
        return "/user/conf";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // Keeps the complete result object serialised, so callers parse the fields they need.
        conf = object.toString();
    }
}
