/*
 * Asks for a new team QR URL. fillParams sends refresh set to true and the team ID string
 * converted to a numeric tid. onResultObject keeps the reply's qrUrl for getQrUrl, leaving it null
 * when the key is absent.
 */
package com.netease.bima.core.proto.qr;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class RefreshTeamQrRequest extends ApiRequest {
    final private String teamId;
    private String qrUrl;

    public RefreshTeamQrRequest(String teamId) {
        this.teamId = teamId;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    @Override
    protected String getApiName() {
        return "/qr/refreshTeamQr";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("refresh",true);
        root.addProperty("tid",parseTeamId(teamId));
    }

    @Override
    protected void onResultObject(JsonObject root) {
        if(root.has("qrUrl")){
            qrUrl=root.get("qrUrl").getAsString();
        }
    }

    /**
     * Any parse failure yields 0 instead of an exception. For example, "123" gives 123, while null
     * or "12a" gives 0 and sends tid 0.
     */
    private long parseTeamId(String teamId) {
        long id=0;
        try {
            id=Long.parseLong(teamId);
        }catch (Throwable e){
            //ignore
        }
        return id;
    }
}
