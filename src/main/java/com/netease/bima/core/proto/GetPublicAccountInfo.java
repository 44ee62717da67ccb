/*
 * Fetches info for several public accounts at once. The accid list is sent as a JSON array under
 * "accids". Results from "publicAccountList" are parsed as TeamInfo entries.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.TeamInfo;

import java.util.List;

public class GetPublicAccountInfo extends ApiRequest {
    private final List<String> accids;
    private List<TeamInfo> publicAccounts;

    public GetPublicAccountInfo(List<String> accids) {
        this.accids = accids;
    }

    public List<TeamInfo> getPublicAccounts() {
        return publicAccounts;
    }

    @Override
    protected String getApiName() {
        return "/app/pa/getPublicAccountInfo";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.add("accids", JsonUtils.toJsonArray(this.accids));
    }

    @Override
    protected void onResultObject(JsonObject object) {
        if (object.has("publicAccountList")) {
            // When the key is missing, publicAccounts stays null rather than empty.
            this.publicAccounts = JsonUtils.fromJsonArray(object.getAsJsonArray("publicAccountList"), TeamInfo.listType);
        }
    }
}
