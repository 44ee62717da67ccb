/*
 * Binds an app by sending key and code to "/user/bindApp" and reads two flags from the reply.
 * isBind and isMaster are each read only when present. So isBound and isMaster report false both
 * before a reply and when the server leaves a field out.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

//绑定手机应用
public class BindAppRequest extends ApiRequest {
    private final String key;
    private final String code;

    private boolean bound;
    private boolean master;

    public BindAppRequest(String key, String code) {
        this.key = key;
        this.code = code;
    }

    public final boolean isBound() {
        return bound;
    }

    public final boolean isMaster() {
        return master;
    }

    @Override
    protected String getApiName() {
        return "/user/bindApp";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("key", key);
        params.addProperty("code", code);
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        // getAsJsonPrimitive expects a primitive value here; the field's presence alone is
        // checked.
        if (obj.has("isBind")) {
            bound = obj.getAsJsonPrimitive("isBind").getAsBoolean();
        }
        if (obj.has("isMaster")) {
            master = obj.getAsJsonPrimitive("isMaster").getAsBoolean();
        }
    }
}
