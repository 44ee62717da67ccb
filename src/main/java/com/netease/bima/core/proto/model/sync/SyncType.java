/*
 * Names each kind of sync with a key and the JSON property its time is sent under. SyncBase uses
 * that property both to write the local time and to read the server time.
 */
package com.netease.bima.core.proto.model.sync;

/**
 * 同步数据的类型，即同步的类型以及对应的本地时间记录的key
 *
 */

public enum SyncType {
    BUDDY("buddy", "buddyTime"),
    REL_CONF("relation_config", "relationConfigTime"),
    FOLLOW("", "followTime"),
    PA("pa", "timetag"),
    COIN_COLLECT_RECORD("collectRecord", ""),//收集记录
    COIN_POWER_RECORD("powerRecord", ""),
    COIN_CHECK_NEW("coinCheckNew", "");

    private final String key;
    private final String timeKey;

    SyncType(String key, String timeKey) {

        this.key = key;
        this.timeKey = timeKey;
    }

    public final String getKey() {
        return key;
    }

    public final String getTimeKey() {
        return timeKey;
    }

}
