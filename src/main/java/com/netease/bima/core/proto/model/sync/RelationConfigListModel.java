/*
 * A relation-config sync model: after the base class reads the time, it parses the
 * "relationConfigs" array of the same result into RelationConfig entries. Without that key the
 * list keeps its last value, null before any read.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.RelationConfig;

import java.util.List;

/**
 * 获取关系配置信息的请求模型
 *
 */

public class RelationConfigListModel extends SyncBase {

    private List<RelationConfig> relationConfigs;

    public RelationConfigListModel(SyncType type) {
        super(type);
    }

    public List<RelationConfig> getRelationConfigs() {
        return relationConfigs;
    }

    @Override
    public void readServerTime(JsonObject result) {
        super.readServerTime(result);
        if (result.has("relationConfigs")) {
            JsonArray relationConfigArray = result.getAsJsonArray("relationConfigs");
            relationConfigs = JsonUtils.fromJsonArray(relationConfigArray, RelationConfig.LIST_TYPE);
        }
    }
}
