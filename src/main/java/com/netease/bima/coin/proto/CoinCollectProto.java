/*
 * Collects the coin in one slot for one account: the account id and slot number are sent as
 * "accid" and "slotnum", and the reply object is mapped into a CoinCollectRecord.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinCollectRecord;

/**
 * 捡大象币
 */
public class CoinCollectProto extends ApiRequest {

    private String accid;
    private int slotNum;
    private CoinCollectRecord collectResult;

    public CoinCollectProto(String accid, int slotNum) {
        this.accid = accid;
        this.slotNum = slotNum;
    }

    @Override
    protected String getApiName() {
        return "/coin/collect";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        // A null accid is stored by Gson's addProperty as JSON null.
        json.addProperty("accid", accid);
        json.addProperty("slotnum", slotNum);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        collectResult = JsonUtils.fromJsonElement(jsonObject, CoinCollectRecord.class);
    }

    public CoinCollectRecord getRecord() {
        // Null until onResultObject has parsed a reply.
        return collectResult;
    }
}
