/*
 * Sends a list of account ids to the collect check endpoint and gets back a list of account id
 * strings. A null input list is swapped for an empty one, so fillParams always sends an array, and
 * getAccounts never returns null.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大象币检测
 */
public class CoinCollectCheckProto extends ApiRequest {

    private List<String> accids;
    private List<String> checkedAccids;

    public CoinCollectCheckProto(List<String> accids) {
        this.accids = accids == null ? new ArrayList<String>(0) : accids;
    }

    @Override
    protected String getApiName() {
        return "/coin/collectCheck";
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        // The size is only a capacity hint, and an empty list sends [].
        JsonArray array = new JsonArray(accids.size());
        for (String accid : accids) {
            array.add(accid);
        }
        json.add("accids", array);
    }

    @Override
    protected void onResultArray(JsonArray jsonArray) {
        super.onResultArray(jsonArray);
        checkedAccids = JsonUtils.fromJsonArray(jsonArray, new TypeToken<List<String>>(){});
    }

    public List<String> getAccounts() {
        // When no reply array has been parsed, a new empty list is returned on each call and is
        // not stored.
        return checkedAccids == null ? new ArrayList<String>(0) : checkedAccids;
    }
}
