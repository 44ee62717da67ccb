/*
 * Fetches one client configuration value for a channel from /client/config/get. The reply is
 * handled as a bare JSON primitive rather than an object.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.bima.core.base.ApiRequest;

public class ClientConfigRequest extends ApiRequest {
    private String configValue;
    private final String channel;

    public ClientConfigRequest(String channel) {
        this.channel = channel;
    }

    public final String getConfigValue() {
        return configValue;
    }

    @Override
    protected String getApiName() {
        return "/client/config/get";
    }

    @Override
    protected void fillParams(JsonObject params) {
        // Only the channel is written here, because this override does not call the base
        // fillParams.
        params.addProperty("channel", channel);
    }

    @Override
    protected void onResultPrimitive(JsonPrimitive object) {
        // A number or boolean primitive leaves configValue null.
        if (object.isString()) {
            configValue = object.getAsString();
        }
    }
}
