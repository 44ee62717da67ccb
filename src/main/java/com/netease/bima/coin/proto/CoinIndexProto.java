/*
 * Queries the coin index for one account: the account id is sent as "accid", and the reply object
 * is mapped into a CoinIndex only when the result code equals ResponseCode.OK.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinIndex;

/**
 * 查询金币索引
 */
public class CoinIndexProto extends ApiRequest {

    private CoinIndex coinIndex;

    private String accid;
    private boolean activated;

    public CoinIndexProto(String accid) {
        this.accid = accid;
    }

    @Override
    protected String getApiName() {
        return "/coin/index";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("accid", accid);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        // Any other code leaves coinIndex null, so getIndex returns null after a failed request as
        // well as before a reply.
        if(getResult().getCode() == ResponseCode.OK.getCode()) {
            coinIndex = JsonUtils.fromJsonElement(jsonObject, CoinIndex.class);
        }
    }

    public CoinIndex getIndex() {
        return coinIndex;
    }

    @Override
    public String toString() {
        // Prints the account id, the activated flag and the parsed index, which may be null.
        return "CoinIndexProto{" +
                "accid='" + accid + '\'' +
                ", isActivate=" + activated +
                ", coinIndex=" + coinIndex +
                '}';
    }
}
