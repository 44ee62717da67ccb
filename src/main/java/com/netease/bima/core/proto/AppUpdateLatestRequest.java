/*
 * Asks "/app/update/getlatest" for the newest app version, sending the client info as the whole
 * request body and decoding the reply into the UpgradeResponse that getLatestVersion returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.ClientInfo;
import com.netease.bima.core.proto.model.UpgradeResponse;

public class AppUpdateLatestRequest extends ApiRequest {

    private ClientInfo request;
    private UpgradeResponse latestVersion;

    public AppUpdateLatestRequest(ClientInfo request) {
        this.request = request;
    }

    @Override
    protected String getApiName() {
        return "/app/update/getlatest";
    }

    /**
     * The client info's own JSON replaces the usual parameter object, so request must not be null
     * here.
     */
    @Override
    protected JsonElement toJsonParams() {
        return request.toJsonElement();
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        latestVersion = JsonUtils.fromJsonElement(obj, UpgradeResponse.class);
    }

    public UpgradeResponse getLatestVersion() {
        return latestVersion;
    }
}
