/*
 * Asks the server whether coin data changed since a given timetag: the constructor stores the
 * timetag, fillParams sends it, and onResultObject reads back the hasNew flag and the server's
 * current time, which getCheckTime returns.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

/**
 * 检查金币的更新或修改
 */
public class CoinCheckNewProto extends ApiRequest {

    private long timetag;

    private boolean hasNew;

    private long current;

    public CoinCheckNewProto(long timetag) {
        this.timetag = timetag;
    }

    @Override
    protected String getApiName() {
        return "/coin/checkNew";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("timetag", timetag);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        // Both keys must be in the reply; Gson's get returns null for a missing key, so the getAs
        // call would throw.
        hasNew = jsonObject.get("hasNew").getAsBoolean();
        current = jsonObject.get("current").getAsLong();
    }

    public boolean hasNew() {
        return hasNew;
    }

    public long getCheckTime() {
        return current;
    }
}
