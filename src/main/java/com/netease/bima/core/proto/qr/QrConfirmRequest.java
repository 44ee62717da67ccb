/*
 * Sends a QR code string and an accept flag to the confirm endpoint; true is sent as accept true
 * and false as accept false. The class reads nothing from the reply.
 */
package com.netease.bima.core.proto.qr;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class QrConfirmRequest extends ApiRequest {
    private final String code;
    final private boolean accept;

    public QrConfirmRequest(String code,boolean accept) {
        this.code = code;
        this.accept=accept;
    }

    @Override
    protected String getApiName() {
        return "/app/qr/confirm";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("code",code);
        root.addProperty("accept",accept);
    }

}
