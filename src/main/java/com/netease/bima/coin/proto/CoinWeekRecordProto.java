/*
 * Fetches week records: no parameters are added beyond those the base fillParams supplies, and the
 * reply array is mapped into CoinWeekRecord objects.
 */
package com.netease.bima.coin.proto;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinWeekRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询七日获得金币数
 */
public class CoinWeekRecordProto extends ApiRequest {

    private List<CoinWeekRecord> weekRecords;

    @Override
    protected String getApiName() {
        return "/coin/weekRecord";
    }

    @Override
    protected void onResultArray(JsonArray jsonArray) {
        super.onResultArray(jsonArray);
        weekRecords = JsonUtils.fromJsonArray(jsonArray, new TypeToken<List<CoinWeekRecord>>() {
        });
    }

    @NonNull
    public List<CoinWeekRecord> getRecords() {
        // Keeps the @NonNull promise by returning a new, unstored empty list while nothing has
        // been parsed.
        return weekRecords == null ? new ArrayList<CoinWeekRecord>(0) : weekRecords;
    }
}
