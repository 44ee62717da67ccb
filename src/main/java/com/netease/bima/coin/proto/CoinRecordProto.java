/*
 * Fetches coin transaction records by position rather than by time: fillParams sends the
 * constructor's offset with a fixed limit of 20, and onResultArray maps the reply into
 * CoinTransactionRecord objects.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinTransactionRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 大象币流水
 */
public class CoinRecordProto extends ApiRequest {
    private int offset;

    private List<CoinTransactionRecord> coinRecords;

    public CoinRecordProto(int offset) {
        this.offset = offset;
    }

    @Override
    protected String getApiName() {
        return "/coin/coinRecord";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("offset", offset);
        json.addProperty("limit", 20);
    }

    @Override
    protected void onResultArray(JsonArray jsonArray) {
        super.onResultArray(jsonArray);
        coinRecords = JsonUtils.fromJsonArray(jsonArray, new TypeToken<List<CoinTransactionRecord>>() {
        });
    }

    public List<CoinTransactionRecord> getRecords() {
        if (coinRecords == null) {
            // A mutable empty list is stored when nothing was parsed, so later calls return that
            // same instance and callers may add to it.
            coinRecords = new ArrayList<>(0);
        }
        return coinRecords;
    }
}
