/*
 * A buddy sync model: after the base class reads the time, it parses the "buddies" array of the
 * same result into Buddy entries. Without that key the list keeps its last value, which is null
 * before any read.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.List;

/**
 * 获取好友数据的请求模型
 *
 */

public class BuddyListModel extends SyncBase {

    private List<Buddy> buddies;

    public BuddyListModel(SyncType type) {
        super(type);
    }

    public List<Buddy> getBuddies() {
        return buddies;
    }

    @Override
    public void readServerTime(JsonObject result) {
        super.readServerTime(result);
        if (result.has("buddies")) {
            JsonArray buddyArray = result.getAsJsonArray("buddies");
            buddies = JsonUtils.fromJsonArray(buddyArray, Buddy.LIST_TYPE);
        }
    }
}
