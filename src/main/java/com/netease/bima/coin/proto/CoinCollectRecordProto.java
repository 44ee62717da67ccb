/*
 * Fetches a page of collection records for one account from a given start time: fillParams sends
 * the account id, the start time and a fixed limit of 20, and onResultArray maps the reply array
 * into CoinCollectRecord objects.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinCollectRecord;

import java.util.Collections;
import java.util.List;

/**
 * 收款流水
 */
public class CoinCollectRecordProto extends ApiRequest {

    private String accid;

    private long startTime;

    private List<CoinCollectRecord> collectRecords;

    public CoinCollectRecordProto(String accid, long startTime) {
        this.accid = accid;
        this.startTime = startTime;
    }

    @Override
    protected String getApiName() {
        return "/coin/collectRecord";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("accid", accid);
        json.addProperty("startTime", startTime);
        // The page size is fixed here, so no caller can ask for more than 20 records per request.
        json.addProperty("limit", 20);
    }

    @Override
    protected void onResultArray(JsonArray jsonArray) {
        super.onResultArray(jsonArray);
        collectRecords = JsonUtils.fromJsonArray(jsonArray, new TypeToken<List<CoinCollectRecord>>() {
        });
    }

    public List<CoinCollectRecord> getRecords() {
        if (collectRecords == null) {
            // An immutable empty list is cached when no array was parsed, so callers must not add
            // to what this returns in that case.
            collectRecords = Collections.emptyList();
        }
        return collectRecords;
    }
}
