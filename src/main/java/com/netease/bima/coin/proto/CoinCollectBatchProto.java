/*
 * Collects coins from several slots in one request: the slot numbers given to the constructor are
 * sent as a JSON array under "slotnums", and the reply object is mapped into a single
 * CoinCollectRecord that getRecord returns, which stays null until a reply has been parsed.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinCollectRecord;

import java.util.List;

/**
 * 捡大象币
 */
public class CoinCollectBatchProto extends ApiRequest {

    private List<Integer> slotNums;
    private CoinCollectRecord collectResult;

    public CoinCollectBatchProto(List<Integer> slotNums) {
        this.slotNums = slotNums;
    }

    @Override
    protected String getApiName() {
        return "/coin/collectBatch";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);

        JsonArray slotnums = new JsonArray();
        // slotNums must be non-null, and its order is kept, so a list of [3, 1] is sent as [3, 1].
        for(Integer slotNum : slotNums){
            slotnums.add(slotNum);
        }
        json.add("slotnums", slotnums);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        collectResult = JsonUtils.fromJsonElement(jsonObject, CoinCollectRecord.class);
    }

    public CoinCollectRecord getRecord() {
        return collectResult;
    }
}
