/*
 * Synchronises coin notification settings using two timetags, one for collect records and one for
 * power records, both sent in fillParams. The reply object is mapped into a CoinNotifyConfig, and
 * each notification it holds is then tagged with its message type, COLLECT_NOTIFY or POWER_NOTIFY.
 */
package com.netease.bima.coin.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinNotifyConfig;

/**
 * 同步金币消息
 */
public class CoinSyncProto extends ApiRequest {

    private long collectRecordTimetag;

    private long powerRecordTimetag;

    private CoinNotifyConfig syncResult;

    public CoinSyncProto(long collectRecordTimetag, long powerRecordTimetag) {
        this.collectRecordTimetag = collectRecordTimetag;
        this.powerRecordTimetag = powerRecordTimetag;
    }

    @Override
    protected String getApiName() {
        return "/coin/sync";
    }

    @Override
    public boolean isCacheable() {
        // Reports true to the base class's cacheable check; none of the other requests shown here
        // override it.
        return true;
    }

    @Override
    protected void fillParams(JsonObject json) {
        super.fillParams(json);
        json.addProperty("collectRecordTimetag", collectRecordTimetag);
        json.addProperty("powerRecordTimetag", powerRecordTimetag);
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);
        syncResult = JsonUtils.fromJsonElement(jsonObject, CoinNotifyConfig.class);

        // 为通知标记消息类型
        if (syncResult.getCollectNotification() != null) {
            syncResult.getCollectNotification().setType(CoinMessageType.COLLECT_NOTIFY);
        }

        // Each notification is null-checked on its own, since either one may be missing from the
        // reply.
        if (syncResult.getPowerNotification() != null) {
            syncResult.getPowerNotification().setType(CoinMessageType.POWER_NOTIFY);
        }
    }

    public CoinNotifyConfig getConfig() {
        return syncResult;
    }
}
