/*
 * Queries "/user/isNickModifiable" with only the base parameters and reads modifiable and
 * intervalDays from the reply, each when present. isModifiable reports false until a reply sets
 * it, and also when the reply omits the field.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

public class NickModifiableRequest extends ApiRequest {

    private boolean modifiable;
    private long intervalDays;

    public final boolean isModifiable() {
        return modifiable;
    }

    @Override
    protected String getApiName() {
        return "/user/isNickModifiable";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        super.onResultObject(obj);
        if (obj.has("modifiable")) {
            modifiable = obj.getAsJsonPrimitive("modifiable").getAsBoolean();
        }
        if (obj.has("intervalDays")) {
            intervalDays = obj.getAsJsonPrimitive("intervalDays").getAsLong();
        }
    }
}
