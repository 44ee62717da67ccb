/*
 * Asks for a new personal QR URL by sending refresh set to true, then stores the reply's qrUrl.
 * getQrUrl stays null before the reply is handled or when the reply has no qrUrl.
 */
package com.netease.bima.core.proto.qr;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class RefreshPersonQrRequest extends ApiRequest {
    private String qrUrl;

    public String getQrUrl() {
        return qrUrl;
    }

    @Override
    protected String getApiName() {
        return "/qr/refreshPersonQr";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("refresh",true);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        if(root.has("qrUrl")){
            qrUrl=root.get("qrUrl").getAsString();
        }
    }
}
