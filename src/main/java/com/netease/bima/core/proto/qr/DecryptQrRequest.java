/*
 * Sends a QR URL to the server and maps the whole reply object into a QrCodeInfo. getQrCodeInfo
 * returns null until onResultObject has run.
 */
package com.netease.bima.core.proto.qr;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.QrCodeInfo;

public class DecryptQrRequest extends ApiRequest {
    final private String url;
    private QrCodeInfo result;

    public DecryptQrRequest(String url) {
        this.url = url;
    }

    public QrCodeInfo getQrCodeInfo() {
        return result;
    }

    @Override
    protected String getApiName() {
        return "/qr/decryptQr";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("url",url);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        // The reply root itself is mapped rather than a nested key, and the base result handler is
        // not called here.
        result= JsonUtils.fromJsonElement(root,QrCodeInfo.class);
    }
}
