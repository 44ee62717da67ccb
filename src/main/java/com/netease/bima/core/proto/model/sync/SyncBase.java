/*
 * Carries one sync type's time stamps. writeLocalTime puts localTime into the request params under
 * the type's time key, and readServerTime takes serverTime back from the result under that same
 * key. Subclasses extend readServerTime to parse their own lists.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonObject;

/**
 * 数据同步的基本请求模型
 *
 */

public class SyncBase {
    /**
     * 同步的类型，本次同步的key可以根据同步类型取出
     */
    private final SyncType type;

    /**
     * 服务器记录的时间
     */
    private long serverTime;

    /**
     * 本地记录的时间
     */
    private long localTime;

    public SyncBase(SyncType type) {
        this.type = type;
    }

    public SyncType getType() {
        return type;
    }

    public void setLocalTime(long time) {
        localTime = time;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Writes 0 unless setLocalTime was called first.
     */
    public void writeLocalTime(JsonObject params) {
        params.addProperty(type.getTimeKey(), localTime);
    }

    public void readServerTime(JsonObject result) {

        // When the key is absent, serverTime keeps its earlier value, which starts at 0.
        if (result.has(type.getTimeKey())) {
            serverTime = result.getAsJsonPrimitive(type.getTimeKey()).getAsLong();
        }
    }

}
