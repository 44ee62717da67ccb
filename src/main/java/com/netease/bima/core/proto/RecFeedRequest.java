/*
 * Requests recommended feed items from /feed/rec and parses them as RecommendFeed. The caller's
 * count goes to EventListBase, and a reset flag is added.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.RecommendFeed;

import java.util.List;

public class RecFeedRequest extends EventListBase<RecommendFeed> {
    private boolean reset;

    public RecFeedRequest(int count, boolean reset) {
        super(count);
        this.reset = reset;
    }

    @Override
    protected String getApiName() {
        return "/feed/rec";
    }

    @Override
    TypeToken<List<RecommendFeed>> getEventType() {
        return RecommendFeed.LIST_TYPE;
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        // The flag is sent as an integer rather than a JSON boolean: true gives reset 1 and false
        // gives 0.
        object.addProperty("reset", reset ? 1 : 0);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
    }
}
