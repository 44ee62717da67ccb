/*
 * Sends several sync models in one request. When the params are filled, each model adds its own
 * time; when the result arrives, each model reads its time and data from the same top-level
 * object. The list is kept as the caller passed it.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

import java.util.List;

/**
 * 同步类请求的聚合请求,向服务器请求时，一次可以同步多个数据，这里将同步数据聚合放到同一个Group中
 *
 */

public abstract class SyncGroup extends ApiRequest {

    private final List<SyncBase> models;

    public SyncGroup(List<SyncBase> models) {
        this.models = models;
    }

    public List<SyncBase> getModels() {
        return models;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);

        // Models that share a time key write the same property, and the later one replaces the
        // earlier.
        for (SyncBase model : models) {
            model.writeLocalTime(params);
        }
    }

    @Override
    protected void onResultObject(JsonObject result) {
        super.onResultObject(result);

        for (SyncBase model : models) {
            model.readServerTime(result);
        }
    }

}
