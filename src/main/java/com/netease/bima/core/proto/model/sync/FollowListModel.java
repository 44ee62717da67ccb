/*
 * A follow sync model: after the base class reads the time, it parses the "follows" array of the
 * same result into Follow entries. Without that key the list keeps its last value, null before any
 * read.
 */
package com.netease.bima.core.proto.model.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.Follow;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.List;

/**
 * 获取关注人信息的请求模型
 *
 */

public class FollowListModel extends SyncBase {

    private List<Follow> follows;

    public FollowListModel(SyncType type) {
        super(type);
    }

    public List<Follow> getFollows() {
        return follows;
    }

    @Override
    public void readServerTime(JsonObject result) {
        super.readServerTime(result);
        if (result.has("follows")) {
            JsonArray followArray = result.getAsJsonArray("follows");
            follows = JsonUtils.fromJsonArray(followArray, Follow.listType);
        }
    }
}
