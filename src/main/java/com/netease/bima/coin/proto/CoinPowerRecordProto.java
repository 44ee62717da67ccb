/*
 * Fetches a page of power records from a start time: fillParams sends "startTime" with a fixed
 * limit of 20, and onResultArray maps the reply into CoinPowerRecord objects. No account id is
 * sent, unlike the collect record request.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinPowerRecord;

import java.util.List;

/**
 * 电量流水
 */
public class CoinPowerRecordProto extends ApiRequest {
    private long startTime;

    private List<CoinPowerRecord> powerRecords;

    public CoinPowerRecordProto(long startTime) {
        this.startTime = startTime;
    }

    @Override
    protected String getApiName() {
        return "/coin/powerRecord";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("startTime", startTime);
        json.addProperty("limit", 20);
    }

    @Override
    protected void onResultArray(JsonArray jsonArray) {
        super.onResultArray(jsonArray);
        powerRecords = JsonUtils.fromJsonArray(jsonArray, new TypeToken<List<CoinPowerRecord>>() {
        });
    }

    public List<CoinPowerRecord> getRecords() {
        // Returns null until a reply array is parsed; there is no empty-list fallback here, so
        // callers must check.
        return powerRecords;
    }
}
