/*
 * A public-account sync model: after the base class reads the time, it parses the
 * "publicAccountList" array of the same result into TeamInfo entries. Without that key the list
 * keeps its last value, null before any read.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.TeamInfo;

import java.util.List;

/**
 * 获取公共账号的请求模型
 *
 */

public class PublicAccountListModel extends SyncBase {

    private List<TeamInfo> publicAccounts;

    public PublicAccountListModel(SyncType type) {
        super(type);
    }

    public List<TeamInfo> getPublicAccounts() {
        return publicAccounts;
    }

    @Override
    public void readServerTime(JsonObject result) {
        super.readServerTime(result);
        if (result.has("publicAccountList")) {
            JsonArray paArray = result.getAsJsonArray("publicAccountList");
            publicAccounts = JsonUtils.fromJsonArray(paArray, TeamInfo.listType);
        }
    }
}
