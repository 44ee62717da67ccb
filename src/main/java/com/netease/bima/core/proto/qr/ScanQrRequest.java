/*
 * Sends a scanned QR string to the scan endpoint and parses the reply root as an ErrorInfo. A
 * non-null result is wrapped in an ErrorHolder, which getScanResult returns. The holder stays null
 * until the reply is handled.
 */
package com.netease.bima.core.proto.qr;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.ErrorHolder;
import com.netease.bima.core.proto.model.ErrorInfo;

public class ScanQrRequest extends ApiRequest {
    final private String qr;
    private ErrorHolder result;

    public ScanQrRequest(String qr) {
        this.qr = qr;
    }

    public ErrorHolder getScanResult() {
        return result;
    }

    @Override
    protected String getApiName() {
        return "/app/qr/scan";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("qr",qr);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        ErrorInfo errorInfo= JsonUtils.fromJsonElement(root,ErrorInfo.class);
        // Only a non-null ErrorInfo creates the holder, so callers of getScanResult must also
        // handle null.
        if(errorInfo!=null){
            result=new ErrorHolder();
            result.error=errorInfo;
        }
    }

}
